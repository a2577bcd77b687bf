/*
 * Shows the replies under one comment of a post: an avatar, a name line with reply-target and
 * author badges, a relative time, the text and a like control. The parent comment and the post
 * details are fixed at construction and are used only to choose the name-line layout and where
 * badges go. Likes are checked and recorded in PraiseCommentTwoDao for the logged-in user. A
 * successful like request bumps the local count and rebinds the row with a payload, which
 * onBindViewHolder turns into a refresh of the like views only.
 */
package com.zaltatra.booknie.myapp798.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.UserModelCotrol;
import com.zaltatra.booknie.myapp798.activity.UserCentreMainActivity;
import com.zaltatra.booknie.myapp798.http.NetService;
import com.zaltatra.booknie.myapp798.model.local.PraiseCommentTwoDao;
import com.zaltatra.booknie.myapp798.model.remote.BaseModel;
import com.zaltatra.booknie.myapp798.model.remote.CommentListModel;
import com.zaltatra.booknie.myapp798.model.remote.DynamicDetailModel;
import com.zaltatra.booknie.myapp798.model.remote.ReplayCommentListModel;
import com.zaltatra.booknie.myapp798.model.remote.UserModel;
import com.zaltatra.booknie.myapp798.utils.ButtonOneClickUtil;
import com.zaltatra.booknie.myapp798.utils.GlideUtils;
import com.zaltatra.booknie.myapp798.utils.MTimeUtils;
import com.zaltatra.booknie.myapp798.widget.ImageSpanCentre;

import java.util.HashMap;
import java.util.List;

public class ReplayCommentAdapter extends BaseQuickAdapter<ReplayCommentListModel.DataBean.ListBean, BaseViewHolder> {


    private final Activity activity;
    /**
     * The comment these replies belong to. Its user id decides whether a reply is shown as
     * addressed to someone.
     */
    private final CommentListModel.DataBean.ListBean listBean;
    /**
     * The post. Replies by or to its user id get the author badge.
     */
    private final DynamicDetailModel.DataBean dynamicDetail;

    public ReplayCommentAdapter(Activity activity, CommentListModel.DataBean.ListBean listBean, DynamicDetailModel.DataBean dynamicDetail) {
        super(R.layout.adapter_comment_replay);
        this.activity = activity;
        this.listBean = listBean;
        this.dynamicDetail = dynamicDetail;
    }

    @Override
    protected void convert(BaseViewHolder holder, ReplayCommentListModel.DataBean.ListBean listBean) {
        ImageView iv_icon = holder.getView(R.id.id_iv_icon);
        if (TextUtils.isEmpty(listBean.getUserimg())) {
            iv_icon.setImageResource(R.mipmap.timg_man);
        } else {
            GlideUtils.loadUserImage(activity, listBean.getUserimg(), iv_icon);
        }


        iv_icon.setOnClickListener(view -> {
            if (ButtonOneClickUtil.isFastQuickClick()) return;
            // Without a logged-in user the avatar tap does nothing.
            if (UserModelCotrol.getUserModel().getData() == null) return;

            UserCentreMainActivity.startUserCentreMainActivity(activity, listBean.getUserid(), 0);
        });

        holder.setText(R.id.id_tv_name, getSpStr(listBean));
        // createtime is in seconds. Multiplying by a long turns it into milliseconds without int
        // overflow.
        holder.setText(R.id.id_tv_time, MTimeUtils.getFriendlyTimeSpanByNow(listBean.getCreatetime() * 1000L));
        holder.setText(R.id.id_tv_content, listBean.getContent());

        handlePraiseView(holder, listBean);

        holder.setText(R.id.id_tv_replay,"回复");

    }

    /**
     * Builds the name line. Names over 5 characters are cut to 5 plus "...", e.g. "abcdefg"
     * becomes "abcde...". A reply to the parent comment's author, or one without a target
     * nickname, shows only the name. Any other reply shows "name  回复 target", where 回复 means
     * reply.
     */
    private SpannableString getSpStr(ReplayCommentListModel.DataBean.ListBean listBean) {
        String nickname;
        String tousernickname;
        if (listBean.getNickname().length() > 5) {
            nickname = listBean.getNickname().substring(0, 5) + "...";
        } else {
            nickname = listBean.getNickname();
        }
        tousernickname = listBean.getTousernickname();
        if (TextUtils.isEmpty(tousernickname)) {
            // A null or empty target name becomes "", so the check below picks the name-only form.
            tousernickname = "";
        } else {
            tousernickname = listBean.getTousernickname().length() > 5 ? listBean.getTousernickname().substring(0, 5) + "..." : listBean.getTousernickname();
        }
        String textStr;

        //说明是在回复跟贴
        if (listBean.getTouserid() == this.listBean.getUserid() || TextUtils.isEmpty(tousernickname)) {
            // Two trailing spaces are added because the badge span replaces the second one, e.g.
            // "abc" gives "abc  " and the span covers index 4.
            textStr = nickname + "  ";
            SpannableString spannableString = new SpannableString(textStr);
            //该评论是楼主贴的
            if (listBean.getUserid() == dynamicDetail.getUserid()) {
                Drawable drawable = activity.getResources().getDrawable(R.mipmap.is_create);
                drawable.setBounds(
                        0,
                        0,
                        drawable.getIntrinsicWidth(),
                        drawable.getIntrinsicHeight());
                ImageSpan imageSpan = new ImageSpanCentre(drawable, 10, 10);
                spannableString.setSpan(imageSpan, nickname.length() + 1, nickname.length() + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            return spannableString;

        } else {
            // In this form the author badge sits on the space at nickname.length()+1 and the
            // target badge on the last character. For example, "ab" replying to "cd" gives "ab  回复
            // cd  " with length 11, so the badges go at indexes 3 and 10.
            textStr = nickname + "  回复 " + tousernickname + "  ";
            SpannableString spannableString = new SpannableString(textStr);
            //如果用户是楼主
            if (listBean.getUserid() == dynamicDetail.getUserid()) {
                Drawable drawable = activity.getResources().getDrawable(R.mipmap.is_create);
                drawable.setBounds(
                        0,
                        0,
                        drawable.getIntrinsicWidth(),
                        drawable.getIntrinsicHeight());
                ImageSpan imageSpan = new ImageSpanCentre(drawable, 10, 10);
                spannableString.setSpan(imageSpan, nickname.length() + 1, nickname.length() + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            //如果回复的用户是楼主
            if (listBean.getTouserid() == dynamicDetail.getUserid()) {
                Drawable drawable = activity.getResources().getDrawable(R.mipmap.is_create);
                drawable.setBounds(
                        0,
                        0,
                        drawable.getIntrinsicWidth(),
                        drawable.getIntrinsicHeight());
                ImageSpan imageSpan = new ImageSpanCentre(drawable, 10, 10);
                spannableString.setSpan(imageSpan, textStr.length() - 1, textStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            return spannableString;

        }

    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position, @NonNull List<Object> payloads) {
        // An empty payload list means a full bind through convert. Any payload, such as the one
        // sent after a like, redraws only the like views.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            handlePraiseView(holder, getData().get(position));

        }
    }

    /**
     * Sets the like icon, text colour and count from the local like state, then wires the like
     * tap. Nothing is set when no user is logged in.
     */
    private void handlePraiseView(BaseViewHolder holder, ReplayCommentListModel.DataBean.ListBean listBean) {
        TextView tv_praise_num = holder.getView(R.id.id_tv_praise_num);
        LinearLayout ll_praise = holder.getView(R.id.id_ll_praise);
        ImageView iv_praise = holder.getView(R.id.id_iv_praise);
        UserModel.DataBean loginUser = UserModelCotrol.getUserModel().getData();
        if (loginUser == null) return;
        // The same four values, with ids turned into strings, are used here, in the click check
        // and in saveDb, so the lookups match what was saved.
        boolean praiseState = PraiseCommentTwoDao.getPraiseState(loginUser.getId(), listBean.getBlogid() + "", listBean.getId() + "", listBean.getTouserid());
        iv_praise.setImageResource(praiseState ? R.mipmap.ic_comment_praise_ed : R.mipmap.ic_comment_praise);
        holder.setTextColor(R.id.id_tv_praise_num, praiseState ? ContextCompat.getColor(activity, R.color.color_FA6724) : ContextCompat.getColor(activity, R.color.color_222222));
        tv_praise_num.setText("" + listBean.getLovenum());

        ll_praise.setOnClickListener(view -> {
            if (ButtonOneClickUtil.isFastQuickClick()) return;
            // The state is read again at tap time, so a reply that is already liked sends no
            // second request.
            if (PraiseCommentTwoDao.getPraiseState(loginUser.getId(), listBean.getBlogid() + "", listBean.getId() + "", listBean.getTouserid())) {
                return;
            }
            HashMap<String, String> map = new HashMap<>();
            map.put("childid", listBean.getId() + "");
            map.put("touserid", listBean.getUserid() + "");
            map.put("blogid", listBean.getBlogid() + "");
            // On failure the count and like state stay unchanged.
            NetService.getDataFromNet(true, "chat/blog/add_comment_child_love", BaseModel.class, new NetService.OnRequestCallback<BaseModel>() {
                @Override
                public void onSuccess(BaseModel baseModel) {
                    // Updates the bean's count locally instead of reloading, then records the like
                    // so later binds show the reply as liked.
                    listBean.setLovenum(listBean.getLovenum() + 1);

                    PraiseCommentTwoDao.saveDb(loginUser.getId(), listBean.getBlogid() + "", listBean.getId() + "", listBean.getTouserid());

                    int adapterPosition = holder.getAdapterPosition();
                    // -1 means the holder is no longer bound to a position, e.g. the row was
                    // recycled while the request ran. The bean and the store are already updated,
                    // so the next bind shows the new state.
                    if (adapterPosition == -1) return;
                    // The non-empty payload sends this rebind down the partial path in
                    // onBindViewHolder.
                    notifyItemChanged(adapterPosition, "haha");

                }

                @Override
                public void onFail(String msg) {

                }
            }, map, false);

        });
    }
}
