/*
 * Lets the user pick tags for an existing blog post and sends the chosen set to the server.
 * initView reads the post id and any preselected tags from the intent, sets up a flex-row tag list
 * and starts getTags. getTags caches the response in mTagListBean and passes it to handleListTag,
 * which merges preselected, locally stored and server tags into the adapter. Taps in the adapter
 * replace currentChoiceTags, which both submit and later rebuilds read. sure stores a custom tag
 * locally and rebuilds from the cached response, and submit posts the space-joined tag names with
 * an MD5 signature, finishing with RESULT_OK on success.
 */
package com.zaltatra.booknie.myapp798.activity;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.gson.Gson;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.UserModelCotrol;
import com.zaltatra.booknie.myapp798.adapter.TagAdapter;
import com.zaltatra.booknie.myapp798.base.BaseAct;
import com.zaltatra.booknie.myapp798.db.TagDb;
import com.zaltatra.booknie.myapp798.http.HttpPostUtils;
import com.zaltatra.booknie.myapp798.http.NetCallBack;
import com.zaltatra.booknie.myapp798.model.TagListBean;
import com.zaltatra.booknie.myapp798.model.local.PassDataOfChoiceTag;
import com.zaltatra.booknie.myapp798.model.remote.BaseModel;
import com.zaltatra.booknie.myapp798.model.remote.ChoiceTag;
import com.zaltatra.booknie.myapp798.utils.Constant;
import com.zaltatra.booknie.myapp798.utils.MD5Tools;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

//编辑标签页面
public class TagEditActivity extends BaseAct implements View.OnClickListener {

    /**
     * Shared by the list, by the rebuild in handleListTag and by the selection listener. It must
     * exist before getTags returns, because the response callback writes straight into it.
     */
    private TagAdapter popAdapter;

    private View id_top_view;
    private ImageView id_iv_back;
    private TextView id_tv_submit;
    private RecyclerView rv_tag;
    private FlexboxLayoutManager gridLayoutManager;
    private EditText et_tag;

    private String classId, content, blogId;
    /**
     * Tags currently selected: first the intent's preselection, then whatever the adapter reports
     * after each tap. It is null when the intent carried no choiceTags and nothing has been tapped
     * yet, and every reader checks for that.
     */
    private List<ChoiceTag> currentChoiceTags;
    private TextView tv_del_tag;

    /**
     * Last server response, kept so sure can rebuild the list after a custom tag is added without
     * another request. It stays null until getTags completes.
     */
    private TagListBean mTagListBean;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_tag;
    }

    @Override
    public void initView() {
        // Missing int extras fall back to 0, so blogId becomes the string "0" when the caller
        // passed none.
        classId = String.valueOf(getIntent().getIntExtra("classId", 0));
        blogId = String.valueOf(getIntent().getIntExtra("blogId", 0));
        // The preselection arrives wrapped in a Serializable holder. Without it currentChoiceTags
        // stays null and the list starts with nothing marked.
        PassDataOfChoiceTag passDataOfChoiceTag = (PassDataOfChoiceTag) getIntent().getSerializableExtra("choiceTags");
        if (passDataOfChoiceTag != null) {
            currentChoiceTags = passDataOfChoiceTag.getChoiceTags();
        }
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

        // Called only after the adapter is attached, because the response callback fills
        // popAdapter.
        getTags();

        // The cursor stays hidden until the first touch. The listener returns false so the
        // EditText still handles the touch as usual.
        et_tag.setCursorVisible(false);
        et_tag.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) et_tag.setCursorVisible(true);
            return false;
        });
    }

    //获取我自定义的标签
    private void getTags() {
        HashMap map = new HashMap<>();
        map.put("userid", UserModelCotrol.getUser().getId() + "");
        // Only page 1 is requested, so tags beyond the first page are never listed.
        map.put("curpage", 1 + "");
        HttpPostUtils httpPostUtils = new HttpPostUtils(Constant.BaseUrl + "chat/usertag/query_user_tags", map, new NetCallBack() {
            @Override
            public void onComplete(String s) throws JSONException {
                // Parsing and the adapter update are posted to the UI thread, since the adapter
                // must be changed there.
                runOnUiThread(() -> {
                    mTagListBean = new Gson().fromJson(s, TagListBean.class);
                    // A response without data still rebuilds the list with null, leaving only
                    // preselected and locally stored tags.
                    handleListTag(mTagListBean.getData() != null ? mTagListBean.getData().getList() : null);
                });

            }

            @Override
            public void onError(int i, String s) {

            }
        });
        httpPostUtils.execute();
    }

    //处理标签
    private void handleListTag(List<TagListBean.DataBean.ListBean> listBeans) {
        // Builds the list in order: preselected tags, then locally stored custom tags not already
        // preselected, then a "My tags" header followed by server tags not already preselected.
        // Finally every entry whose name equals a selected tag is marked chosen. Example: selected
        // [A], local [A, B], server [B, C] gives A, B, header, B, C with only A chosen, because
        // server tags are filtered against the selection and not against local names.
        List<ChoiceTag> choiceTags = new ArrayList<>();
        List<String> choiceNames = new ArrayList<>();
        if (currentChoiceTags != null && currentChoiceTags.size() > 0) {
            choiceTags.addAll(currentChoiceTags);
            Observable.fromIterable(currentChoiceTags).forEach(it -> choiceNames.add(it.getTagName()));
        }

        List<TagDb> tagDbList = TagDb.getAllData();
        if (tagDbList != null && tagDbList.size() > 0) {
            for (int i = 0; i < tagDbList.size(); i++) {
                if (currentChoiceTags != null && currentChoiceTags.size() > 0) {
                    if (!choiceNames.contains(tagDbList.get(i).getName()))
                        choiceTags.add(new ChoiceTag(tagDbList.get(i).getName(), false, false, true));
                } else {
                    choiceTags.add(new ChoiceTag(tagDbList.get(i).getName(), false, false, true));
                }
            }
        }

        if (listBeans != null && listBeans.size() > 0) {
            // The header is added only when the server returned at least one tag, so an empty or
            // missing server list shows no header.
            choiceTags.add(new ChoiceTag("我的标签", false, true, false));
            if (currentChoiceTags != null && currentChoiceTags.size() > 0) {
                // With a selection present, server tags whose names are already selected are
                // dropped so they are not listed twice. Each entry is built with the no-arg
                // constructor and carries only a name.
                Observable.fromIterable(listBeans)
                        .filter(bean -> !choiceNames.contains(bean.getTag()))
                        .map(bean -> {
                            ChoiceTag choiceTag = new ChoiceTag();
                            choiceTag.setTagName(bean.getTag());
                            return choiceTag;
                        }).subscribe(choiceTags::add);
            } else {
                Observable.fromIterable(listBeans)
                        .map(bean -> {
                            ChoiceTag choiceTag = new ChoiceTag();
                            choiceTag.setTagName(bean.getTag());
                            return choiceTag;
                        }).subscribe(choiceTags::add);
            }
        }

        // Names are compared exactly, and every entry with a matching name is marked, including
        // repeated copies of the same name.
        if (currentChoiceTags != null && currentChoiceTags.size() > 0) {
            for (int i = 0; i < choiceTags.size(); i++) {
                for (int j = 0; j < currentChoiceTags.size(); j++) {
                    if (currentChoiceTags.get(j).getTagName().equals(choiceTags.get(i).getTagName())) {
                        choiceTags.get(i).setChoice(true);
                    }
                }
            }
        }
        // Replaces the adapter's whole data set, so earlier entries and their chosen state are
        // discarded.
        popAdapter.setNewInstance(choiceTags);
    }

    @Override
    public void initListener() {
        id_tv_submit.setOnClickListener(this);
        id_iv_back.setOnClickListener(this);
        popAdapter.setOnAdapterClickListener(() -> {
            // The selection is replaced by the adapter's list after each tap, so a later rebuild
            // in handleListTag keeps these choices and submit sends them.
            currentChoiceTags = popAdapter.getCurrentChoiceList();
            // The submit text takes the first colour while at least one tag is selected, and the
            // second when none is.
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
                // Submit does nothing while no tag is selected.
                if (currentChoiceTags == null || currentChoiceTags.size() == 0) return;
                if (currentChoiceTags.size() == 0) return;
                postChoiceTag();
                break;
            default:
                break;
        }
    }

    //确认修改的标签
    private void postChoiceTag() {
        // The loading popup is shown before the request, and each network callback dismisses it.
        showLoadingPop("修改中，请稍后");
        if (currentChoiceTags.isEmpty()) return;
        // Names are joined with single spaces and no trailing space: [a, b, c] gives "a b c".
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < currentChoiceTags.size(); i++) {
            if (i == currentChoiceTags.size() - 1) stringBuilder.append(currentChoiceTags.get(i).getTagName());
            else {
                stringBuilder.append(currentChoiceTags.get(i).getTagName());
                stringBuilder.append(" ");
            }

        }
        HashMap map = new HashMap<>();
        map.put("userid", UserModelCotrol.getUser().getId() + "");
        map.put("blogid", blogId);
        map.put("tags", stringBuilder.toString());
        // The sign is MD5Tools.MD5, lowercased, of blogId, the user id, the joined tags and a
        // fixed suffix, concatenated in that order. It is computed from the same tags string that
        // is sent.
        map.put("sign", MD5Tools.MD5(blogId + UserModelCotrol.getUser().getId() + stringBuilder.toString() + "YOUR_SIGN_SALT").toLowerCase());

        HttpPostUtils httpPostUtils = new HttpPostUtils(Constant.BaseUrl + "chat/usertag/update_blog_tag", map, new NetCallBack() {
            @Override
            public void onComplete(String s) throws JSONException {
                runOnUiThread(() -> {
                    dismissLoadingPop();
                    BaseModel baseModel = new Gson().fromJson(s, BaseModel.class);
                    // Only code 0 counts as success. Any other code just hides the loading popup
                    // and leaves the screen open.
                    if (baseModel.getCode() == 0) {
                        ToastUtils.showShort("修改成功");
                        // RESULT_OK carries no intent data, so the caller learns only that the
                        // update succeeded.
                        setResult(RESULT_OK);
                        finish();
                    }
                });

            }

            @Override
            public void onError(int i, String s) {
                runOnUiThread(() -> {
                    dismissLoadingPop();
                    ToastUtils.showShort("修改失败");
                });
            }
        });
        httpPostUtils.execute();
    }

    //输入自定义标签
    public void sure(View view) {
        // Whitespace-only input is ignored, and the untrimmed text is passed to TagDb.saveDb. When
        // saveDb returns false the text stays in the field and nothing is rebuilt.
        et_tag.setCursorVisible(false);
        String contentTxt = et_tag.getText().toString();
        if (TextUtils.isEmpty(contentTxt.trim())) return;

        if (!TagDb.saveDb(contentTxt)) return;
        et_tag.setText("");

        // The rebuild uses the cached response, so the new local tag appears and the current
        // selections stay marked. If getTags has not completed yet, the tag is saved but the list
        // is not refreshed.
        if (mTagListBean != null) handleListTag(mTagListBean.getData() != null ? mTagListBean.getData().getList() : null);

    }
}
