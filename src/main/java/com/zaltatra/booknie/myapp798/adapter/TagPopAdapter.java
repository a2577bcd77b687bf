/*
 * Fills one simple_text row per TabBean, putting its name into the tv view, while the list itself
 * is held and managed by the BaseQuickAdapter base class.
 */
package com.zaltatra.booknie.myapp798.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.model.remote.TabBean;

import org.jetbrains.annotations.NotNull;

public class TagPopAdapter extends BaseQuickAdapter<TabBean,BaseViewHolder> {
    public TagPopAdapter() {
        super(R.layout.simple_text);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder helper, TabBean item) {
        helper.setText(R.id.tv,item.getName());
    }
}
