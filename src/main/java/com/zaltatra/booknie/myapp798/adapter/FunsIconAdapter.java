/*
 * Binds fan entries to an icon-only layout and loads each avatar through GlideUtils with the
 * context given at construction; no text is set.
 */
package com.zaltatra.booknie.myapp798.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.model.remote.FunsListModel;
import com.zaltatra.booknie.myapp798.utils.GlideUtils;

public class FunsIconAdapter extends BaseQuickAdapter<FunsListModel.DataBean.ListBean, BaseViewHolder> {

    private final Context context;

    public FunsIconAdapter(Context context) {
        super(R.layout.adapter_simply_icon);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, FunsListModel.DataBean.ListBean item) {
        ImageView view = helper.getView(R.id.ivIcon);
        // The URL is passed on as it is, without the empty check that FollowAdapter and
        // GiftRankingAdapter make before falling back to a bundled avatar.
        GlideUtils.loadUserImage(context, item.getImg(), view);
    }
}
