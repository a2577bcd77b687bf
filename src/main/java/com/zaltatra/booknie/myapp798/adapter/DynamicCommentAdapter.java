/*
 * Each comment row shows the avatar, time, text and name, plus a praise block, a reply count and
 * an optional author-reply block. When the commenter's id matches the post author from
 * setDynamicData, the name gets a badge. Praise state is read from PraiseCommentDao per user, blog
 * and comment. A tap sends a praise request. On success the count is raised locally, the state is
 * saved, and a payload notify is issued. onBindViewHolder turns any non-empty payload into a
 * partial bind that only reruns handlePraiseView.
 */
package com.zaltatra.booknie.myapp798.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.UserModelCotrol;
import com.zaltatra.booknie.myapp798.activity.UserCentreMainActivity;
import com.zaltatra.booknie.myapp798.http.NetService;
import com.zaltatra.booknie.myapp798.model.local.PraiseCommentDao;
import com.zaltatra.booknie.myapp798.model.remote.BaseModel;
import com.zaltatra.booknie.myapp798.model.remote.CommentListModel;
import com.zaltatra.booknie.myapp798.model.remote.DynamicDetailModel;
import com.zaltatra.booknie.myapp798.model.remote.UserModel;
import com.zaltatra.booknie.myapp798.utils.ButtonOneClickUtil;
import com.zaltatra.booknie.myapp798.utils.GlideUtils;
import com.zaltatra.booknie.myapp798.utils.MTimeUtils;
import com.zaltatra.booknie.myapp798.widget.ImageSpanCentre;

import java.util.List;

public class DynamicCommentAdapter extends BaseQuickAdapter<CommentListModel.DataBean.ListBean,BaseViewHolder> {
    /**
     * This activity is used to load images, open user pages, resolve colours and show toasts.
     */
    private final Activity activity;
    public DynamicCommentAdapter(Activity activity) {
        super(R.layout.adapter_comment);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, CommentListModel.DataBean.ListBean listBean) {
        ImageView view = baseViewHolder.getView(R.id.id_iv_icon);
        if (TextUtils.isEmpty(listBean.getUserimg())){
            view.setImageResource(R.mipmap.timg_man);
        }else {
            GlideUtils.loadUserImage(activity,listBean.getUserimg(),view);
        }
        view.setOnClickListener(v -> {
            if (ButtonOneClickUtil.isFastQuickClick())return;
            //跳转用户页面
            if (UserModelCotrol.getUserModel().getData()==null)return;
            UserCentreMainActivity.startUserCentreMainActivity(activity,
                    listBean.getUserid(),0);
        });
        // createtime is in seconds and is turned into milliseconds in long math.
        baseViewHolder.setText(R.id.id_tv_time, MTimeUtils.getFriendlyTimeSpanByNow(listBean.getCreatetime()*1000L));
        baseViewHolder.setText(R.id.id_tv_content,listBean.getContent());
        // When detailModel is null, the plain name is shown. Otherwise a badge covers the second
        // of two added spaces after the name.
        if (detailModel !=null && listBean.getUserid() == detailModel.getUserid()){
            String nickname = listBean.getNickname()+"  ";
            SpannableString builder = new SpannableString(nickname);
            Drawable drawable = ContextCompat.getDrawable(getContext(), R.mipmap.is_create);
            if (drawable != null) {
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            }
            ImageSpanCentre span = new ImageSpanCentre(drawable, 10,10);
            builder.setSpan(span,listBean.getNickname().length()+1,listBean.getNickname().length()+2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            baseViewHolder.setText(R.id.id_tv_name,builder);
        }else {
            baseViewHolder.setText(R.id.id_tv_name,listBean.getNickname());
        }
        handlePraiseView(baseViewHolder,listBean);
        // A count of zero shows the fixed reply label. Any other count is formatted into the "view
        // N replies" text.
        baseViewHolder.setText(R.id.id_tv_replay,listBean.getCommentnum()==0?"回复":String.format("查看%s条回复",listBean.getCommentnum()));
        // An empty author nickname hides the author-reply block and returns, so no field below is
        // set.
        if (TextUtils.isEmpty(listBean.getAuthornickname())){
            baseViewHolder.setVisible(R.id.id_ll_creater,false);
            return;
        }
        // At this point the nickname is non-empty, so this always makes the block visible.
        baseViewHolder.setVisible(R.id.id_ll_creater,!TextUtils.isEmpty(listBean.getAuthornickname()));
        String nickname = listBean.getAuthornickname()+"  ";
        SpannableString builder = new SpannableString(nickname);
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.mipmap.is_create);
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        ImageSpanCentre span = new ImageSpanCentre(drawable, 10,10);
        builder.setSpan(span,listBean.getAuthornickname().length()+1,listBean.getAuthornickname().length()+2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        baseViewHolder.setText(R.id.id_tv_creater_name,builder);
        baseViewHolder.setText(R.id.id_tv_creater_replay,listBean.getAuthorcontent());
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position, List<Object> payloads) {
        // An empty payload list gets a full bind. Any payload, such as the "haha" sent after a
        // praise, rebinds only the praise views and leaves the avatar, text and other listeners as
        // they are.
        if (payloads.isEmpty()){
            super.onBindViewHolder(holder, position, payloads);
            return;
        }
        handlePraiseView(holder,getData().get(position));
    }


    private void handlePraiseView(BaseViewHolder baseViewHolder, CommentListModel.DataBean.ListBean bean) {
        //点赞模块
        TextView praiseNum = baseViewHolder.getView(R.id.id_tv_praise_num);
        LinearLayout praiseLayout = baseViewHolder.getView(R.id.id_ll_praise);
        ImageView praiseIcon = baseViewHolder.getView(R.id.id_iv_praise);
        UserModel.DataBean data = UserModelCotrol.getUserModel().getData();
        // Without user data nothing in the praise block is set and no click listener is attached.
        if (data==null)return;
        // The state lookup is keyed by user id, blog id and comment id, all as strings.
        boolean praiseState = PraiseCommentDao.getPraiseState(data.getId(), bean.getBlogid()+"",bean.getId()+"");
        praiseIcon.setImageResource(praiseState?R.mipmap.ic_comment_praise_ed:R.mipmap.ic_comment_praise);
        baseViewHolder.setTextColor(R.id.id_tv_praise_num,praiseState?
                ContextCompat.getColor(activity,R.color.color_FA6724)
                :ContextCompat.getColor(activity,R.color.color_222222));
        praiseNum.setText(String.valueOf(bean.getLovenum()));
        praiseLayout.setOnClickListener(v -> {
            if (ButtonOneClickUtil.isFastQuickClick())return;
            // praiseState is read at bind time, so a tap on an already praised comment does
            // nothing. After a success, the payload rebind reads the saved state and blocks later
            // taps.
            if (praiseState)return;
            //点赞
            NetService.toPraiseComment(bean.getId()+"", new NetService.OnRequestCallback<BaseModel>() {
                @Override
                public void onSuccess(BaseModel baseModel) {
                    // The count is raised by one on the bean instead of being fetched again.
                    bean.setLovenum(bean.getLovenum()+1);//设置本地view数量
                    PraiseCommentDao.saveDb(data.getId(),bean.getBlogid()+"",bean.getId()+"");
                    // The position is read when the callback runs, because the row may have moved
                    // or been recycled. NO_POSITION skips the notify.
                    int bindingAdapterPosition = baseViewHolder.getBindingAdapterPosition();
                    if (bindingAdapterPosition!=RecyclerView.NO_POSITION)notifyItemChanged(bindingAdapterPosition,"haha");//更新视图
                }

                @Override
                public void onFail(String errorMsg) {
                    // A failure only shows a toast. The count and stored state stay unchanged.
                    Toast.makeText(activity, errorMsg, Toast.LENGTH_SHORT).show();
                }
            });
        });
    }
    /**
     * Set through setDynamicData and compared with each comment's user id in convert. A change
     * shows only on later binds.
     */
    DynamicDetailModel.DataBean detailModel;
    public void setDynamicData(DynamicDetailModel.DataBean data) {
        this.detailModel = data;
    }

}
