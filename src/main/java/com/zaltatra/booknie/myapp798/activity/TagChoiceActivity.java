/*
 * Single-choice tag picker. The options come from the space-separated yue_tag string of the global
 * config model. The option equal to choiceTagStr from the intent starts marked. The adapter click
 * callback records the selected tag, and submit returns that tag's name as a String extra under
 * choiceTags.
 */
package com.zaltatra.booknie.myapp798.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.adapter.SimpleTagAdapter;
import com.zaltatra.booknie.myapp798.base.BaseAct;
import com.zaltatra.booknie.myapp798.model.remote.ChoiceTag;
import com.zaltatra.booknie.myapp798.utils.GlobalSetting;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public class TagChoiceActivity extends BaseAct implements View.OnClickListener {
    private ImageView id_iv_back;
    private SimpleTagAdapter popAdapter;
    private List<ChoiceTag> tagList;
    /**
     * Stays null until the adapter's click callback fires, even when a tag was pre-marked from the
     * intent, so submit does nothing before the first tap.
     */
    private ChoiceTag currentChoiceTags;
    private TextView id_tv_submit;
    private String choiceTagStr;
    private String content;
    private View id_top_view;
    private RecyclerView rv_tag;
    private FlexboxLayoutManager gridLayoutManager;

    @Override
    public void initView() {
        choiceTagStr = getIntent().getStringExtra("choiceTagStr");
        content = getIntent().getStringExtra("content");

        id_top_view = findViewById(R.id.id_top_view);
        id_iv_back = findViewById(R.id.id_iv_back);
        id_tv_submit = findViewById(R.id.id_tv_submit);
        rv_tag = findViewById(R.id.rv_tag);
        gridLayoutManager = new FlexboxLayoutManager(this, FlexDirection.ROW);
        rv_tag.setLayoutManager(gridLayoutManager);
        popAdapter = new SimpleTagAdapter();
        rv_tag.setAdapter(popAdapter);
        setImmersionBar(id_top_view);
        tagList = handleListData();
        popAdapter.setNewInstance(tagList);

    }

    /**
     * Example: yue_tag "a b c" with choiceTagStr "b" gives three tags with only b chosen. Two
     * spaces in a row yield an empty tag name. fromArray emits synchronously, so tagList is filled
     * by the time it is returned.
     */
    private List<ChoiceTag> handleListData() {
        String yue_tag = GlobalSetting.M_COFIG_MODEL.getData().getYue_tag();
        String[] split = yue_tag.split(" ");
        tagList = new ArrayList<>();
        Observable.fromArray(split).map(s -> {
            ChoiceTag mTag = new ChoiceTag();
            mTag.setTagName(s);
            // A null or empty choiceTagStr leaves every tag unchosen.
            boolean isSame = !TextUtils.isEmpty(choiceTagStr) && choiceTagStr.equals(s);
            mTag.setChoice(isSame);
            return mTag;
        }).subscribe(tagList::add);
        return tagList;
    }

    @Override
    public void initListener() {
        id_tv_submit.setOnClickListener(this);
        id_iv_back.setOnClickListener(this);
        popAdapter.setOnAdapterClickListener(() -> {
            currentChoiceTags = popAdapter.getCurrentChoiceList();
            // The submit text color reflects whether the adapter currently reports a selected tag.
            if (currentChoiceTags != null) {
                id_tv_submit.setTextColor(ContextCompat.getColor(proAct, R.color.color_FA6724));
            } else {
                id_tv_submit.setTextColor(ContextCompat.getColor(proAct, R.color.color_BFC1C4));
            }
        });

    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_tag_choice;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_iv_back:
                finish();
                break;
            case R.id.id_tv_submit:
                if (currentChoiceTags == null) {
                    return;
                }
                Intent intent = new Intent();
                // Only the tag name is returned, as a String, unlike the serializable list
                // TagActivity returns under the same key.
                intent.putExtra("choiceTags", currentChoiceTags.getTagName());
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }
}
