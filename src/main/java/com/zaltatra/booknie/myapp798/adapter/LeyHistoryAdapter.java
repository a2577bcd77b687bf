/*
 * Shows each string item unchanged in the id_tv text of an adapter_key_history row.
 */
package com.zaltatra.booknie.myapp798.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zaltatra.booknie.R;

public class LeyHistoryAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public LeyHistoryAdapter() {
        super(R.layout.adapter_key_history);
    }

    @Override
    protected void convert(BaseViewHolder holder, String s) {
        holder.setText(R.id.id_tv,s);
    }
}
