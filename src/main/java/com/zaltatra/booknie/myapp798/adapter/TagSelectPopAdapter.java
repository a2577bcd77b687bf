/*
 * Shows each plain string as one row of the simple_text layout, written into the tv view.
 */
package com.zaltatra.booknie.myapp798.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zaltatra.booknie.R;

import org.jetbrains.annotations.NotNull;

public class TagSelectPopAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public TagSelectPopAdapter() {
        super(R.layout.simple_text);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder helper, String item) {
        helper.setText(R.id.tv,item);
    }
}
