/*
 * Binds each home tag entry's name into the tv text view of the simple_tag_text layout; the
 * adapter handles no clicks or selection state itself.
 */
package com.zaltatra.booknie.myapp798.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.model.remote.HomeTagsBean;

import org.jetbrains.annotations.NotNull;

public class TagHomeAdapter extends BaseQuickAdapter<HomeTagsBean.DataBean.ListBean,BaseViewHolder> {
    public TagHomeAdapter() {
        super(R.layout.simple_tag_text);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder helper, HomeTagsBean.DataBean.ListBean item) {
        helper.setText(R.id.tv,item.getName());
    }
}
