/*
 * Renders user tag chips in adapter_user_tag. An item flagged isMine becomes a red "更多" entry with
 * a trailing arrow icon, and every other item shows its tag and count in dark text with no icon.
 */
package com.zaltatra.booknie.myapp798.adapter;

import android.graphics.Color;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.model.TagListBean;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

/**
 * 用户标签列表
 */
public class UserTagsAdapter extends BaseQuickAdapter<TagListBean.DataBean.ListBean, BaseViewHolder> {
    public UserTagsAdapter() {
        super(R.layout.adapter_user_tag);
    }

    @Override
    public void setNewInstance(@Nullable List<TagListBean.DataBean.ListBean> list) {
        super.setNewInstance(list);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder helper, TagListBean.DataBean.ListBean item) {
        TextView view = helper.getView(R.id.tv_tag);
        // Both branches set text, color and the compound drawable, so a recycled view never keeps
        // the other branch's look.
        if (item.isMine()) {
            view.setText("更多");
            view.setTextColor(Color.parseColor("#FC3436"));
            view.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.mipmap.more_red, 0);
        } else {
            view.setTextColor(Color.parseColor("#191818"));
            // For example, tag "abc" with a count of 7 shows "abc(7)"; getNum must return an
            // integer type for %d, or formatting throws.
            view.setText(String.format("%s(%d)", item.getTag(), item.getNum()));
            view.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
        }

    }
}
