/*
 * Binds member records into rows. Each row shows the nickname, an expiry date formatted as
 * yyyy-MM-dd from endtime, the avatar loaded through Glide with the adapter's own context, and a
 * card badge chosen by vip name.
 */
package com.zaltatra.booknie.myapp798.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.model.remote.FunsListModel;
import com.zaltatra.booknie.myapp798.utils.GlideUtils;

public class MyAddedFunsAdapter extends BaseQuickAdapter<FunsListModel.DataBean.ListBean, BaseViewHolder> {


    public MyAddedFunsAdapter(Context mContext) {
        super(R.layout.adapter_my_added_funs);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, FunsListModel.DataBean.ListBean listBean) {
        baseViewHolder.setText(R.id.tvNotice, listBean.getNickname());
        // endtime holds seconds and is scaled by 1000L into the milliseconds that millis2String
        // takes, so 1700000000 becomes 1700000000000.
        baseViewHolder.setText(R.id.tvTime, "到期时间：" + TimeUtils.millis2String(listBean.getEndtime() * 1000L, "yyyy-MM-dd"));
        ImageView iconView = baseViewHolder.getView(R.id.iconView);
        GlideUtils.loadUserImage(getContext(), listBean.getImg(), iconView);
        // An exact 月卡 gives ic_yueka and 季卡 gives ic_jk. Any other name falls through to ic_nk.
        if (listBean.getVipname().equals("月卡")) {
            baseViewHolder.setImageResource(R.id.ivCard, R.mipmap.ic_yueka);
        } else if (listBean.getVipname().equals("季卡")) {
            baseViewHolder.setImageResource(R.id.ivCard, R.mipmap.ic_jk);
        } else {
            baseViewHolder.setImageResource(R.id.ivCard, R.mipmap.ic_nk);
        }
    }

}
