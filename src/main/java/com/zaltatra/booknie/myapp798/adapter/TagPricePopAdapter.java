/*
 * Fills one simple_text row per PriceBean, putting its name into the tv view, while the list
 * itself is held and managed by the BaseQuickAdapter base class.
 */
package com.zaltatra.booknie.myapp798.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.model.remote.PriceBean;

import org.jetbrains.annotations.NotNull;

public class TagPricePopAdapter extends BaseQuickAdapter<PriceBean,BaseViewHolder> {
    public TagPricePopAdapter() {
        super(R.layout.simple_text);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder helper, PriceBean item) {
        helper.setText(R.id.tv,item.getName());
    }
}
