/*
 * Binds invited-user records into rows with an avatar, a nickname and a relative creation time.
 * The Activity passed to the constructor is the context that Glide loads avatars with.
 */
package com.zaltatra.booknie.myapp798.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.model.remote.InvateUserListModel;
import com.zaltatra.booknie.myapp798.utils.GlideUtils;
import com.zaltatra.booknie.myapp798.utils.MTimeUtils;

public class InvateListAdapter extends BaseQuickAdapter<InvateUserListModel.DataBean.ListBean, BaseViewHolder> {
    private final Activity activity;

    public InvateListAdapter(Activity activity) {
        super(R.layout.adapter_invate_list);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder holder, InvateUserListModel.DataBean.ListBean item) {
        ImageView iconView = holder.getView(R.id.id_iv_icon);
        // Rows with an empty image URL get the bundled default avatar set directly, which replaces
        // whatever image a recycled row last showed.
        if (TextUtils.isEmpty(item.getImg())) {
            iconView.setImageResource(R.mipmap.timg_women);
        } else {
            GlideUtils.loadUserImage(activity, item.getImg(), iconView);
        }
        holder.setText(R.id.id_tv_name, item.getNickname());
        // id_tv_gold shows the relative time built from createtime, where seconds times 1000L
        // gives milliseconds.
        holder.setText(R.id.id_tv_gold, MTimeUtils.getFriendlyTimeSpanByNow(item.getCreatetime() * 1000L));
    }
}
