/*
 * Adapter over GuessLikeModel.DataBean items using the adapter_oragnal_add layout. convert binds
 * no data, so each row shows that layout exactly as it was inflated.
 */
package com.zaltatra.booknie.myapp798.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.model.remote.GuessLikeModel;

public class OragnalReadAdapter extends BaseQuickAdapter<GuessLikeModel.DataBean, BaseViewHolder> {

    private final Context context;

    public OragnalReadAdapter(Context context) {
        super(R.layout.adapter_oragnal_add);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, GuessLikeModel.DataBean item) {
    }
}
