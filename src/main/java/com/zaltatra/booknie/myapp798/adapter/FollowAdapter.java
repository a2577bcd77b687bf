/*
 * Shows followed users as rows of avatar and nickname. When the image URL is null or empty, a
 * bundled default avatar is used; otherwise the URL goes to GlideUtils with the activity as
 * context.
 */
package com.zaltatra.booknie.myapp798.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.model.remote.FlowListModel;
import com.zaltatra.booknie.myapp798.utils.GlideUtils;

public class FollowAdapter extends BaseQuickAdapter<FlowListModel.DataBean.ListBean, BaseViewHolder> {

    private final Activity activity;

    public FollowAdapter(Activity activity) {
        super(R.layout.adapter_follow_list);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, FlowListModel.DataBean.ListBean item) {
        ImageView view = helper.getView(R.id.id_iv_icon);
        // Setting a resource in the empty case also replaces any avatar a recycled row still
        // showed.
        if (TextUtils.isEmpty(item.getImg())) {
            view.setImageResource(R.mipmap.timg_women);
        } else {
            GlideUtils.loadUserImage(activity, item.getImg(), view);
        }
        helper.setText(R.id.id_tv_name, item.getNickname());
    }
}
