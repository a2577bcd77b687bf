/*
 * Shows fan entries as rows of nickname, the value from getVipname, and an avatar loaded through
 * GlideUtils, with no empty-URL branch of its own.
 */
package com.zaltatra.booknie.myapp798.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.model.remote.FunsListModel;
import com.zaltatra.booknie.myapp798.utils.GlideUtils;

public class FunsAdapter extends BaseQuickAdapter<FunsListModel.DataBean.ListBean, BaseViewHolder> {
    public FunsAdapter(Context context) {
        super(R.layout.adapter_funs);
    }

    @Override
    protected void convert(BaseViewHolder helper, FunsListModel.DataBean.ListBean item) {
        helper.setText(R.id.tvName, item.getNickname());
        helper.setText(R.id.tvCloseNUm, item.getVipname());
        ImageView imageView = helper.getView(R.id.ivIcon);
        // Uses the base adapter's getContext rather than the constructor argument, which this
        // class does not keep.
        GlideUtils.loadUserImage(getContext(), item.getImg(), imageView);
    }
}
