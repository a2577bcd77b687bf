/*
 * Shows tags for content being written and returns the picked ones to the caller instead of saving
 * them on the server. initView sends the intent's content text through getDataFromNet. The
 * response is cached in mTagListBean and turned by handleTag into recommended tags, locally stored
 * custom tags and a hot-tag section. Adapter taps update currentChoiceTags, while long-pressing a
 * custom tag deletes it from TagDb after confirmation and sure adds one; both rebuild from the
 * cached response. Submit wraps the selection in PassDataOfChoiceTag under the "choiceTags" extra,
 * the same key initView reads, and finishes with RESULT_OK.
 */
package com.zaltatra.booknie.myapp798.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.LogUtils;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.gson.Gson;
import com.lxj.xpopup.XPopup;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.adapter.TagAdapter;
import com.zaltatra.booknie.myapp798.base.BaseAct;
import com.zaltatra.booknie.myapp798.db.TagDb;
import com.zaltatra.booknie.myapp798.http.HttpPostUtils;
import com.zaltatra.booknie.myapp798.http.NetCallBack;
import com.zaltatra.booknie.myapp798.model.local.PassDataOfChoiceTag;
import com.zaltatra.booknie.myapp798.model.remote.ChoiceTag;
import com.zaltatra.booknie.myapp798.model.remote.TagListBean;
import com.zaltatra.booknie.myapp798.utils.Constant;
import com.zaltatra.booknie.myapp798.widget.MakeSurePop;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

public class TagPicActivity extends BaseAct implements View.OnClickListener {

    private TagAdapter popAdapter;

    private View id_top_view;
    private ImageView id_iv_back;
    private TextView id_tv_submit;
    private RecyclerView rv_tag;
    private FlexboxLayoutManager gridLayoutManager;
    private EditText et_tag;

    private String classId, content;
    /**
     * Selected tags: the intent's preselection at first, then the adapter's list after each tap.
     * It is null until one of those sets it.
     */
    private List<ChoiceTag> currentChoiceTags;
    private TextView tv_del_tag;

    /**
     * Last server response, reused by sure and by deletion to rebuild the list without a new
     * request. It is null until getDataFromNet completes.
     */
    private TagListBean mTagListBean;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_tag;
    }

    @Override
    public void initView() {
        classId = String.valueOf(getIntent().getIntExtra("classId", 0));
        // Lets a caller reopen the screen with an earlier result. The same holder type and key are
        // written on submit.
        PassDataOfChoiceTag passDataOfChoiceTag = (PassDataOfChoiceTag) getIntent().getSerializableExtra("choiceTags");
        if (passDataOfChoiceTag != null) {
            currentChoiceTags = passDataOfChoiceTag.getChoiceTags();
        }
        // The text that getDataFromNet sends as its only parameter. It is null if the caller
        // omitted the extra.
        content = getIntent().getStringExtra("content");
        id_top_view = findViewById(R.id.id_top_view);
        id_iv_back = (ImageView) findViewById(R.id.id_iv_back);
        id_tv_submit = (TextView) findViewById(R.id.id_tv_submit);
        tv_del_tag = (TextView) findViewById(R.id.tv_del_tag);
        et_tag = (EditText) findViewById(R.id.et_tag);

        rv_tag = (RecyclerView) findViewById(R.id.rv_tag);
        gridLayoutManager = new FlexboxLayoutManager(this, FlexDirection.ROW);
        rv_tag.setLayoutManager(gridLayoutManager);
        popAdapter = new TagAdapter();
        rv_tag.setAdapter(popAdapter);

        setImmersionBar(id_top_view);

        getDataFromNet();

        et_tag.setCursorVisible(false);
        et_tag.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) et_tag.setCursorVisible(true);
            return false;
        });

        // Only entries whose isCustom flag is set open the delete prompt, and returning true
        // consumes the long press. Other entries return false and are left alone.
        popAdapter.setOnItemLongClickListener((adapter, view, position) -> {
            ChoiceTag data = (ChoiceTag) popAdapter.getData().get(position);
            if (data.isCustom()) {
                changeDelState(data.getTagName());
                return true;
            }
            return false;
        });
    }

    //获取系统推荐的标签
    private void getDataFromNet() {
        HashMap map = new HashMap<>();
        map.put("content", content);
        HttpPostUtils httpPostUtils = new HttpPostUtils(Constant.BaseUrl + "chat/blog/query_tag_list", map, new NetCallBack() {
            @Override
            public void onComplete(String s) throws JSONException {
                LogUtils.e("=====>" + s);
                runOnUiThread(() -> {
                    // handleTag runs before the response is cached. A response without data is
                    // still cached, though it adds nothing to the list.
                    TagListBean tagListBean = new Gson().fromJson(s, TagListBean.class);
                    handleTag(tagListBean);
                    mTagListBean = tagListBean;
                });

            }

            @Override
            public void onError(int i, String s) {
                runOnUiThread(() -> {

                });
            }
        });
        httpPostUtils.execute();
    }

    private void handleTag(TagListBean tagListBean) {
        // Builds the list as recommended tags, then all locally stored custom tags, then, when the
        // hot list is non-empty, an empty-named header entry followed by the hot tag names.
        // Nothing is filtered, so a name can appear in several sections and each copy is marked
        // chosen. Example: recommend [A], local [B], hot [A] with A selected gives A, B, header,
        // A, with both A entries chosen.
        TagListBean.DataBean data = tagListBean.getData();
        // Without data the method returns before touching the adapter, so the list keeps whatever
        // it showed before.
        if (data == null) return;
        TagListBean.DataBean.HotBean hot = data.getHot();
        List<String> recommend = data.getRecommend();
        List<ChoiceTag> choiceTags = new ArrayList<>();
        if (recommend != null && recommend.size() > 0) {
            for (int i = 0; i < recommend.size(); i++) {
                choiceTags.add(new ChoiceTag(recommend.get(i), false, false, false));
            }
        }

        List<TagDb> tagDbList = TagDb.getAllData();
        if (tagDbList != null && tagDbList.size() > 0) {
            for (int i = 0; i < tagDbList.size(); i++) {
                choiceTags.add(new ChoiceTag(tagDbList.get(i).getName(), false, false, true));
            }
        }

        // A missing hot object or an empty list skips the header as well as the hot tags.
        List<TagListBean.DataBean.HotBean.ListBean> list = hot != null ? hot.getList() : null;
        if (list != null && list.size() > 0) {
            choiceTags.add(new ChoiceTag("", false, true, false));
            for (int i = 0; i < list.size(); i++) {
                choiceTags.add(new ChoiceTag(list.get(i).getName(), false, false, false));
            }
        }
        // Exact name match, checked for every pair of entry and selected tag.
        if (currentChoiceTags != null && currentChoiceTags.size() > 0) {
            for (int i = 0; i < choiceTags.size(); i++) {
                for (int j = 0; j < currentChoiceTags.size(); j++) {
                    if (currentChoiceTags.get(j).getTagName().equals(choiceTags.get(i).getTagName())) {
                        choiceTags.get(i).setChoice(true);
                    }
                }
            }
        }
        popAdapter.setNewInstance(choiceTags);
    }

    //长按自定义标签删除
    private void changeDelState(String tagName) {
        // On confirmation the tag is removed from TagDb by name, the list is rebuilt from the
        // cached response if there is one, and tv_del_tag is hidden.
        MakeSurePop makeSurePop = new MakeSurePop(proAct);
        makeSurePop.setContent("确认删除该自定义标签吗？");
        makeSurePop.setOnSureCallback(() -> {
            TagDb.delOne(tagName);
            if (mTagListBean != null) handleTag(mTagListBean);
            tv_del_tag.setVisibility(View.GONE);
        });
        new XPopup.Builder(proAct).asCustom(makeSurePop).show();
    }

    @Override
    public void initListener() {
        id_tv_submit.setOnClickListener(this);
        id_iv_back.setOnClickListener(this);

        popAdapter.setOnAdapterClickListener(() -> {
            // Keeps the selection in step with the adapter, so rebuilds reapply it and submit
            // returns it.
            currentChoiceTags = popAdapter.getCurrentChoiceList();
            id_tv_submit.setTextColor(currentChoiceTags.size() > 0 ? ContextCompat.getColor(proAct, R.color.color_FA6724) : ContextCompat.getColor(proAct, R.color.color_BFC1C4));
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_iv_back:
                finish();
                break;
            case R.id.id_tv_submit:
                // Submit is ignored while nothing is selected.
                if (currentChoiceTags == null || currentChoiceTags.size() == 0) return;
                if (currentChoiceTags.size() == 0) return;
                // The selection goes back to the caller in the intent rather than to the server.
                Intent intent = new Intent();
                intent.putExtra("choiceTags", new PassDataOfChoiceTag(currentChoiceTags));
                setResult(RESULT_OK, intent);
                finish();
                break;
            default:
                break;
        }
    }

    public void sure(View view) {
        // Whitespace-only input is ignored, and the untrimmed text goes to TagDb.saveDb. On a
        // false result the field keeps its text.
        et_tag.setCursorVisible(false);
        String contentTxt = et_tag.getText().toString();
        if (TextUtils.isEmpty(contentTxt.trim())) return;

        if (!TagDb.saveDb(contentTxt)) return;
        et_tag.setText("");

        // Without a cached response the tag is stored but the list is not redrawn until one
        // arrives.
        if (mTagListBean != null) handleTag(mTagListBean);

    }
}
