/*
 * Tag picker for a post. It reads a class id, the content and earlier choices from the intent, and
 * posts content and class id to the tag-list endpoint. handleTag builds one list from server
 * recommendations, locally stored custom tags and server hot tags, marking tags already chosen.
 * Adding a tag in sure or deleting one on long press changes TagDb and rebuilds the list from the
 * cached response instead of asking the server again. Submit returns the chosen tags as a
 * PassDataOfChoiceTag.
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

public class TagActivity extends BaseAct implements View.OnClickListener {
    private ImageView id_iv_back;
    private TagAdapter popAdapter;
    /**
     * Starts as the intent's earlier choices and is replaced by the adapter's choice list on every
     * adapter click. handleTag uses it to pre-mark tags.
     */
    private List<ChoiceTag> currentChoiceTags;
    private TextView id_tv_submit;
    private String classId;
    private TextView tv_del_tag;
    /**
     * Last server response, null until the first request succeeds. Until then, adding or deleting
     * a custom tag does not refresh the list.
     */
    private TagListBean mTagListBean;
    private EditText et_tag;
    private String content;

    @Override
    public void initView() {
        classId = getIntent().getStringExtra("classId");
        PassDataOfChoiceTag mChoiceTags = (PassDataOfChoiceTag) getIntent().getSerializableExtra("choiceTags");
        if (mChoiceTags != null) {
            currentChoiceTags = mChoiceTags.getChoiceTags();
        }
        content = getIntent().getStringExtra("content");

        View id_top_view = findViewById(R.id.id_top_view);
        id_iv_back = findViewById(R.id.id_iv_back);
        id_tv_submit = findViewById(R.id.id_tv_submit);
        tv_del_tag = findViewById(R.id.tv_del_tag);
        et_tag = findViewById(R.id.et_tag);
        RecyclerView rvTag = findViewById(R.id.rv_tag);
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(this, FlexDirection.ROW);
        rvTag.setLayoutManager(layoutManager);
        popAdapter = new TagAdapter();
        rvTag.setAdapter(popAdapter);
        setImmersionBar(id_top_view);
        getDataFromNet();

        // The cursor stays hidden until the field is touched; sure hides it again. The touch
        // listener returns false so the EditText still handles the touch itself.
        et_tag.setCursorVisible(false);

        et_tag.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                et_tag.setCursorVisible(true);
            }
            return false;
        });

        // Only entries reporting isCustom react to a long press; returning true consumes the
        // event.
        popAdapter.setOnItemLongClickListener((adapter, view, position) -> {
            ChoiceTag bean = popAdapter.getData().get(position);
            if (bean.isCustom()) {
                changeDelState(bean.getTagName());
                return true;
            }
            return false;
        });
    }

    private void changeDelState(String name) {
        MakeSurePop sureTipPop = new MakeSurePop(proAct);
        sureTipPop.setContent("确认删除该自定义标签吗？");
        // On confirm, the tag is deleted from TagDb by name, the list is rebuilt from the cached
        // response and the delete view is hidden.
        sureTipPop.setOnSureCallback(() -> {
            TagDb.delOne(name);
            if (mTagListBean != null) {
                handleTag(mTagListBean);
            }
            tv_del_tag.setVisibility(View.GONE);
        });
        new XPopup.Builder(proAct).asCustom(sureTipPop).show();
    }

    private void getDataFromNet() {
        HashMap<String, String> data = new HashMap<>();
        // Both values come straight from the intent and may be null.
        data.put("content", content);
        data.put("classid", classId);
        HttpPostUtils mHttpPostUtils = new HttpPostUtils(Constant.BaseUrl + "chat/blog/query_tag_list", data, new NetCallBack() {
            @Override
            public void onComplete(String des) {
                LogUtils.e("=====>" + des);
                // Parsing and list building happen on the UI thread. onError does nothing, so the
                // list stays empty after a failed request.
                runOnUiThread(() -> {
                    TagListBean tagListBean = new Gson().fromJson(des, TagListBean.class);
                    handleTag(tagListBean);
                    mTagListBean = tagListBean;

                });
            }

            @Override
            public void onError(int code, String errInfo) {
                runOnUiThread(() -> {
                });
            }
        });
        mHttpPostUtils.execute();
    }

    /**
     * Example: recommend [A,B], stored tags [C], hot [D] gives A, B, C, an empty separator, then
     * D. If the earlier choices include B and D, both are marked chosen. Entries from TagDb get
     * the last constructor flag true, unlike the rest.
     */
    private void handleTag(TagListBean tagListBean) {
        TagListBean.DataBean data1 = tagListBean.getData();
        if (data1 == null) {
            return;
        }
        TagListBean.DataBean.HotBean hot = data1.getHot();
        List<String> recommend = data1.getRecommend();
        List<ChoiceTag> tags = new ArrayList<>();
        if (recommend == null || recommend.size() <= 0) {
        } else {
            for (int i = 0; i < recommend.size(); i++) {
                ChoiceTag choiceTag = new ChoiceTag(recommend.get(i), false,false,false);
                tags.add(choiceTag);
            }
        }
        List<TagDb> tagDbs = TagDb.getAllData();
        if (tagDbs == null || tagDbs.size() <= 0) {
        } else {
            for (int i = 0; i < tagDbs.size(); i++) {
                ChoiceTag choiceTag = new ChoiceTag(tagDbs.get(i).getName(), false,false,true);
                tags.add(choiceTag);
            }
        }
        List<TagListBean.DataBean.HotBean.ListBean> mList = hot != null ? hot.getList() : null;
        if (mList == null || mList.size() <= 0) {
        } else {
            // empty entry separates the hot tags from the rest
            ChoiceTag empty = new ChoiceTag("", false,true,false);
            tags.add(empty);
            for (int i = 0; i < mList.size(); i++) {
                ChoiceTag choiceTag = new ChoiceTag(mList.get(i).getName(), false,false,false);
                tags.add(choiceTag);
            }
        }
        if (currentChoiceTags == null || currentChoiceTags.size() <= 0) {
        } else {
            // Matching is by name, so every entry sharing a chosen name is marked.
            for (int i = 0; i < tags.size(); i++) {
                for (int j = 0; j < currentChoiceTags.size(); j++) {
                    if (currentChoiceTags.get(j).getTagName().equals(tags.get(i).getTagName())) {
                        tags.get(i).setChoice(true);
                    }
                }
            }
        }
        // Replaces the adapter's data with the rebuilt list.
        popAdapter.setNewInstance(tags);
    }

    @Override
    public void initListener() {
        id_tv_submit.setOnClickListener(this);
        id_iv_back.setOnClickListener(this);
        // The submit text color shows whether at least one tag is chosen.
        popAdapter.setOnAdapterClickListener(() -> {
            currentChoiceTags = popAdapter.getCurrentChoiceList();
            if (currentChoiceTags.size() > 0) {
                id_tv_submit.setTextColor(ContextCompat.getColor(proAct, R.color.color_FA6724));
            } else {
                id_tv_submit.setTextColor(ContextCompat.getColor(proAct, R.color.color_BFC1C4));
            }
        });

    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_tag;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_iv_back:
                finish();
                break;
            case R.id.id_tv_submit:
                // With nothing chosen, submit is ignored and the screen stays open.
                if (currentChoiceTags == null || currentChoiceTags.size() == 0) {
                    return;
                }
                if (currentChoiceTags.size() == 0) {
                    return;
                }
                Intent intent = new Intent();
                // Uses the same extra key that initView reads, so the result can be passed back in
                // on the next visit.
                intent.putExtra("choiceTags", new PassDataOfChoiceTag(currentChoiceTags));
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    public void sure(View view) {
        et_tag.setCursorVisible(false);
        String tagName = et_tag.getText().toString();
        // Blank or whitespace-only input is ignored. The untrimmed text is what gets saved.
        if (TextUtils.isEmpty(tagName.trim())) {
            return;
        }
        boolean mSuccess = TagDb.saveDb(tagName);
        // When saveDb reports failure, the typed text is kept and the list is left as it is.
        if (!mSuccess) {
            return;
        }
        et_tag.setText("");
        if (mTagListBean != null) {
            handleTag(mTagListBean);
        }
    }
}
