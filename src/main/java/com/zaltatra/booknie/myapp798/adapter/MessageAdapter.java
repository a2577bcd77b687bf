/*
 * Binds notification messages into rows and sets each row's click targets by message type. convert
 * loads the sender's avatar, shows the relative time, and clears both click listeners left over
 * from a recycled row. It then sets the text and listeners for types 1, 2, 3/6/7 and 5; any other
 * type only shows the content. getSpStr bolds the sender's nickname at the start of the text. Row
 * taps open the linked post or the sender's user centre, and ButtonOneClickUtil guards them
 * against fast repeat taps.
 */
package com.zaltatra.booknie.myapp798.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.activity.DynamicDetailActivity;
import com.zaltatra.booknie.myapp798.activity.UserCentreMainActivity;
import com.zaltatra.booknie.myapp798.model.remote.MessageModel;
import com.zaltatra.booknie.myapp798.utils.ButtonOneClickUtil;
import com.zaltatra.booknie.myapp798.utils.GlideUtils;
import com.zaltatra.booknie.myapp798.utils.MTimeUtils;

public class MessageAdapter extends BaseQuickAdapter<MessageModel.DataBean.ListBean, BaseViewHolder> {

    private final Activity activity;

    public MessageAdapter(Activity activity) {
        super(R.layout.adapter_my_message);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder holder, MessageModel.DataBean.ListBean item) {
        ImageView iconView = holder.getView(R.id.id_iv_icon);
        if (!TextUtils.isEmpty(item.getFromuserimg())) {
            GlideUtils.loadUserImage(activity, item.getFromuserimg(), iconView);
        } else {
            iconView.setImageResource(R.mipmap.timg_women);
        }

        holder.setText(R.id.id_tv_time, MTimeUtils.getFriendlyTimeSpanByNow(item.getCreatetime() * 1000L));
        TextView tvName = holder.getView(R.id.id_tv_name);
        // Holders are reused, so listeners from the previous item are cleared first. Without this,
        // a row of another type would keep opening the earlier item's target.
        holder.itemView.setOnClickListener(null);
        iconView.setOnClickListener(null);

        // Type 1 shows the nickname, two spaces, 评论了你： and the quoted content. A row tap opens the
        // post by blogid, and an avatar tap opens the sender's page.
        if (item.getMessagetype() == 1) {//评论
            tvName.setText(getSpStr(item.getFromnickname(),item.getFromnickname() + "  评论了你： \"" + item.getContent() + "\""));
            holder.itemView.setOnClickListener(v -> {
                if (ButtonOneClickUtil.isFastQuickClick()) return;
                DynamicDetailActivity.startDynamicDetailActivity(activity, item.getBlogid());
            });
            iconView.setOnClickListener(v -> UserCentreMainActivity.startUserCentreMainActivity(activity, item.getFromuserid(), 0));
        } else if (item.getMessagetype() == 2) {
            tvName.setText(getSpStr(item.getFromnickname(),item.getFromnickname() + "  " + item.getContent()));
            holder.itemView.setOnClickListener(v -> {
                if (ButtonOneClickUtil.isFastQuickClick()) return;
                DynamicDetailActivity.startDynamicDetailActivity(activity, item.getBlogid());
            });
            iconView.setOnClickListener(v -> UserCentreMainActivity.startUserCentreMainActivity(activity, item.getFromuserid(), 0));
        } else if (item.getMessagetype() == 3 || item.getMessagetype() == 6 || item.getMessagetype() == 7) {
            tvName.setText(getSpStr(item.getFromnickname(),item.getFromnickname() + "  " + item.getContent()));
            holder.itemView.setOnClickListener(v -> {
                if (ButtonOneClickUtil.isFastQuickClick()) return;
                UserCentreMainActivity.startUserCentreMainActivity(activity, item.getFromuserid(), 0);

            });
        } else if (item.getMessagetype() == 5) {
            tvName.setText(getSpStr(item.getFromnickname(),item.getFromnickname() + "  " + item.getContent()));
            holder.itemView.setOnClickListener(v -> {
                if (ButtonOneClickUtil.isFastQuickClick()) return;
                DynamicDetailActivity.startDynamicDetailActivity(activity, item.getBlogid());
            });
            // For type 5 the avatar tap also goes through the fast-click guard, which types 1 and
            // 2 do not use.
            holder.getView(R.id.id_iv_icon).setOnClickListener(v -> {
                if (ButtonOneClickUtil.isFastQuickClick()) return;
                UserCentreMainActivity.startUserCentreMainActivity(activity, item.getFromuserid(), 0);
            });

        } else {
            // Unknown types show the plain content without a nickname and keep no click listeners.
            tvName.setText(item.getContent());
        }
    }

    /**
     * Bolds the first content.length() characters of allStr; every caller builds allStr starting
     * with that nickname. An empty or null nickname returns the text unstyled. For example,
     * nickname "Ann" with "Ann  hi" bolds indices 0 up to 3.
     */
    private SpannableString getSpStr(String content,String allStr) {
        SpannableString ssb = null;
        ssb=new SpannableString(allStr);
        if (TextUtils.isEmpty(content)){
            return ssb;
        }
        ssb.setSpan(new StyleSpan(Typeface.BOLD),
                0,
                content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ssb;
    }
}
