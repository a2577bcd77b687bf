/*
 * Shows a bottom sheet for one top-level comment, with its author, time, text and like count in a
 * header and a paged list of replies below that loads more as the user scrolls up. Callers pass
 * the comment and its post through setData before the popup is first shown, because onCreate hands
 * both to the reply adapter, fills the header and requests page 1. Tapping the input row or submit
 * opens a reused CommentSmallDialog aimed at the top-level author. Tapping a reply first stores
 * that reply's author in paramsList, so the next submission targets them. The small dialog returns
 * text through onEditCall, which posts it and puts the server's returned reply at the top of the
 * list.
 */
package com.zaltatra.booknie.myapp798.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.interfaces.SimpleCallback;
import com.lxj.xpopup.util.XPopupUtils;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.UserModelCotrol;
import com.zaltatra.booknie.myapp798.activity.UserCentreMainActivity;
import com.zaltatra.booknie.myapp798.adapter.ReplayCommentAdapter;
import com.zaltatra.booknie.myapp798.event.OnPraiseInDetailSuccessEvent;
import com.zaltatra.booknie.myapp798.http.NetService;
import com.zaltatra.booknie.myapp798.model.local.PraiseCommentDao;
import com.zaltatra.booknie.myapp798.model.remote.BaseModel;
import com.zaltatra.booknie.myapp798.model.remote.CommentListModel;
import com.zaltatra.booknie.myapp798.model.remote.DynamicDetailModel;
import com.zaltatra.booknie.myapp798.model.remote.ReplayCommentListModel;
import com.zaltatra.booknie.myapp798.model.remote.ReplayCommentModel;
import com.zaltatra.booknie.myapp798.model.remote.UserModel;
import com.zaltatra.booknie.myapp798.utils.ButtonOneClickUtil;
import com.zaltatra.booknie.myapp798.utils.GlideUtils;
import com.zaltatra.booknie.myapp798.utils.MTimeUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BottomCommentDialog extends BottomPopupView implements OnLoadMoreListener, View.OnClickListener, OnItemClickListener, CommentSmallDialog.OnEditCallBack {

    private TextView id_tv_submit_comment;
    private TextView id_et_comment;
    private ImageView id_iv_close;
    private ProgressBar id_pb_load;
    private SmartRefreshLayout id_refresh;
    private TextView id_tv_tip;
    private RecyclerView id_rList;
    ImageView id_iv_praise;
    final Activity activity;
    private ReplayCommentAdapter commentAdapter;
    /**
     * Page index of replies: setData sets it to 1, onLoadMore increments it and a failed request
     * steps it back. If setData never ran it stays 0, but listBean is then null and no request is
     * made.
     */
    private int currentPage;
    /**
     * Top-level comment shown in the header. It is null until setData, and fillData,
     * getCommentDataFromNet and toSubmitComment return early while it is null.
     */
    CommentListModel.DataBean.ListBean listBean;
    private TextView id_tv_name;
    private TextView id_tv_time;
    private TextView id_tv_content;
    TextView id_tv_praise_num;
    private ImageView id_iv_icon;
    private LinearLayout id_ll_input,id_ll_praise;
    private DynamicDetailModel.DataBean dynamicDetail;
    private CommentSmallDialog smallDialog;
    /**
     * Reply target for the next submission, cleared whenever the reply should go back to the
     * top-level commenter.
     */
    private final List<String> paramsList = new ArrayList<>();
    /**
     * Rebuilt on every showInputDialog call. It is kept in a field so the keyboard listener can
     * read the most recent one.
     */
    private BasePopupView basePopupView;

    public BottomCommentDialog(@NonNull Context context, Activity activity) {
        super(context);
        this.activity = activity;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.comment_dialog;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        id_tv_submit_comment = (TextView) findViewById(R.id.id_tv_submit_comment);
        id_et_comment = (TextView) findViewById(R.id.id_et_comment);
        id_iv_close = (ImageView) findViewById(R.id.id_iv_close);
        id_pb_load = (ProgressBar) findViewById(R.id.id_pb_load);
        id_refresh = (SmartRefreshLayout) findViewById(R.id.id_refresh);
        id_tv_tip = (TextView) findViewById(R.id.id_tv_tip);
        id_rList = (RecyclerView) findViewById(R.id.id_rList);
        id_iv_praise = (ImageView) findViewById(R.id.id_iv_praise);
        id_iv_icon = (ImageView) findViewById(R.id.id_iv_icon);
        id_tv_name = (TextView) findViewById(R.id.id_tv_name);
        id_ll_input = (LinearLayout) findViewById(R.id.id_ll_input);
        id_tv_time = (TextView) findViewById(R.id.id_tv_time);
        id_tv_content = (TextView) findViewById(R.id.id_tv_content);
        id_ll_praise = (LinearLayout) findViewById(R.id.id_ll_praise);
        id_tv_praise_num = (TextView) findViewById(R.id.id_tv_praise_num);
        // The adapter receives listBean and dynamicDetail only here, so setData must have run
        // before the popup is first created.
        commentAdapter = new ReplayCommentAdapter(activity,listBean,dynamicDetail);
        id_rList.setLayoutManager(new LinearLayoutManager(activity));
        id_rList.setAdapter(commentAdapter);
        id_iv_close.setOnClickListener(view -> dismiss());
        id_tv_submit_comment.setOnClickListener(this);
        // This handler does nothing for the praise row, because onClick only reacts to the input
        // and submit ids. fillPraiseView replaces it when a user is logged in.
        id_ll_praise.setOnClickListener(this);
        // Pull-to-refresh is off and only load-more is on, so pages only move forward from 1.
        id_refresh.setEnableRefresh(false);
        id_refresh.setEnableLoadMore(true);
        id_refresh.setOnLoadMoreListener(this);
        id_ll_input.setOnClickListener(this);

        commentAdapter.setOnItemClickListener(this);

        // Fills the header first, then requests the page set by setData.
        fillData();
        getCommentDataFromNet();


    }

    private void fillData() {
        if (listBean == null)return;
        if (TextUtils.isEmpty(listBean.getUserimg())){
            id_iv_icon.setImageResource(R.mipmap.timg_man);
        }else {
            GlideUtils.loadUserImage(activity,listBean.getUserimg(),id_iv_icon);
        }
        id_iv_icon.setOnClickListener(view -> {
            if (ButtonOneClickUtil.isFastQuickClick())return;
            UserModel.DataBean user = UserModelCotrol.getUserModel().getData();
            if (user == null){
                return;
            }
            UserCentreMainActivity.startUserCentreMainActivity(activity,listBean.getUserid(),0);
        });

        UserModel.DataBean dataBean = UserModelCotrol.getUserModel().getData();
        if (dataBean != null) {
            // The author's own comment gets an icon after the nickname; any other comment, or no
            // logged-in user, shows the plain nickname.
            if (dataBean.getId() == listBean.getUserid()) {
                SpannableString spannableString = new SpannableString(listBean.getNickname() + "   ");
                Drawable drawable = activity.getResources().getDrawable(R.mipmap.is_create);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                ImageSpanCentre imageSpan = new ImageSpanCentre(drawable, 10, 10);
                // The span replaces the middle one of the three trailing spaces. For nickname
                // "Amy" the text is "Amy   " (length 6) and the span covers [4,5), leaving one
                // space on each side of the icon.
                spannableString.setSpan(imageSpan, listBean.getNickname().length() + 1, listBean.getNickname().length() + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                id_tv_name.setText(spannableString);
            }else {
                id_tv_name.setText(listBean.getNickname());
            }
        }else {
            id_tv_name.setText(listBean.getNickname());
        }

        // createtime is in seconds; the 1000L makes the product a long in milliseconds, so large
        // values do not overflow int.
        id_tv_time.setText(MTimeUtils.getFriendlyTimeSpanByNow(listBean.getCreatetime()*1000L));
        id_tv_content.setText(listBean.getContent());
        id_et_comment.setText(String.format("@%s", listBean.getNickname()));

        fillPraiseView();

        // Runs when the keyboard opens (height above 200). If the field is blank it restores the
        // "@nickname" hint and clears paramsList, so the next reply goes to the top-level
        // commenter.
        KeyboardUtils.registerSoftInputChangedListener(activity, height -> {
            if (height > 200) {
                if (id_et_comment.getText().toString().trim().length()>0){
                    return;
                }
                id_et_comment.setText(String.format("@%s", listBean.getNickname()));
                paramsList.clear();
            }
        });
    }

    private void fillPraiseView() {
        UserModel.DataBean data = UserModelCotrol.getUserModel().getData();
        // With no logged-in user the praise views keep their layout defaults and the row gets no
        // praise handler.
        if (data == null)return;
        // Praise state is stored locally, keyed by user id, blog id and comment id.
        boolean praiseState = PraiseCommentDao.getPraiseState(data.getId(), "" + listBean.getBlogid(), "" + listBean.getId());
        id_iv_praise.setImageResource(praiseState? R.mipmap.ic_comment_praise_ed : R.mipmap.ic_comment_praise);
        id_tv_praise_num.setTextColor(praiseState ? ContextCompat.getColor(activity,R.color.color_FA6724) : ContextCompat.getColor(activity,R.color.color_222222));
        id_tv_praise_num.setText(""+listBean.getLovenum());
        id_ll_praise.setOnClickListener(view -> {
            if (ButtonOneClickUtil.isFastQuickClick()) return;
            // The state is checked again at tap time, so a comment already praised, including one
            // praised since the view was filled, sends no request.
            if (PraiseCommentDao.getPraiseState(data.getId(), "" + listBean.getBlogid(), "" + listBean.getId()))return;
            //点赞评论接口
            NetService.toPraiseComment("" + listBean.getId(), new NetService.OnRequestCallback<BaseModel>() {
                @Override
                public void onSuccess(BaseModel model) {
                    // The count is raised locally instead of being refetched. The event carries
                    // the comment id and new count, so other screens showing this comment can
                    // update.
                    listBean.setLovenum(listBean.getLovenum()+1);
                    PraiseCommentDao.saveDb(data.getId(), "" + listBean.getBlogid(), "" + listBean.getId());
                    id_iv_praise.setImageResource(R.mipmap.ic_comment_praise_ed);
                    id_tv_praise_num.setTextColor(ContextCompat.getColor(activity,R.color.color_FA6724));
                    id_tv_praise_num.setText(""+listBean.getLovenum());
                    EventBus.getDefault().post(new OnPraiseInDetailSuccessEvent(listBean.getId(), listBean.getLovenum()));
                }

                @Override
                public void onFail(String info) {

                }
            });

        });

    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Moves to the next page before the request; onFail undoes this.
        currentPage ++;
        getCommentDataFromNet();
    }

    private void getCommentDataFromNet() {
        if (listBean == null) return;
        Map<String, String> params = new HashMap<>();
        params.put("curpage", "" + currentPage);
        params.put("commentid", "" + listBean.getId());
        //二级评论列表接口
        NetService.getDataFromNet(false, "chat/blog/query_comment_child_list", ReplayCommentListModel.class, new NetService.OnRequestCallback<ReplayCommentListModel>() {
            @Override
            public void onSuccess(ReplayCommentListModel data) {
                // Load-more is ended before the list is checked, so an empty page still stops the
                // spinner but changes neither the tip nor the adapter.
                id_refresh.finishLoadMore(true);
                id_pb_load.setVisibility(View.GONE);
                List<ReplayCommentListModel.DataBean.ListBean> list = data.getData().getList();
                if (list.isEmpty())return;
                id_tv_tip.setVisibility(View.VISIBLE);
                // Page 1 replaces the adapter contents; later pages are appended.
                if (currentPage == 1){
                    commentAdapter.setNewInstance(list);
                }else {
                    commentAdapter.addData(list);
                }
            }

            @Override
            public void onFail(String info) {
                // Steps back so the next load-more asks for the same page again. For example, a
                // failed page 3 returns to 2, and the next scroll requests 3 again. It never goes
                // below 1.
                if (currentPage > 1) currentPage--;
                id_pb_load.setVisibility(View.GONE);
                id_refresh.finishLoadMore(true);
            }
        },params,false);
    }

    @Override
    protected int getMaxHeight() {
        // Screen height minus the status bar and, when visible, the navigation bar
        return ScreenUtils.getScreenHeight() - XPopupUtils.getStatusBarHeight() - (XPopupUtils.isNavBarVisible(activity) ? XPopupUtils.getNavBarHeight() : 0);
    }

    public void setData(CommentListModel.DataBean.ListBean listBean, DynamicDetailModel.DataBean dynamicDetail) {
        currentPage = 1;
        this.listBean = listBean;
        this.dynamicDetail = dynamicDetail;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.id_ll_input || view.getId() == R.id.id_tv_submit_comment) {
            if (ButtonOneClickUtil.isFastQuickClick()) return;
            showInputDialog(listBean.getNickname());

        }
    }

    private void showInputDialog(String toUser) {
        // The small dialog is created once and reused; the callback and target name are set again
        // on every call.
        if (smallDialog == null) {
            smallDialog = new CommentSmallDialog(activity, activity);
        }
        smallDialog.setOnEditCallBack(this);
        // Checked before basePopupView is reassigned, so the keyboard listener below is registered
        // only on the first call.
        boolean firstCall = basePopupView == null;
        basePopupView = new XPopup.Builder(activity)
                .setPopupCallback(new SimpleCallback() {
                    @Override
                    public void onShow() {
                        super.onShow();
                        // Sets the target name when the popup appears, after XPopup has created
                        // the dialog's views.
                        smallDialog.setToUser(toUser);
                    }
                })
                .asCustom(smallDialog);
        if (!basePopupView.isShow()) basePopupView.show();
        KeyboardUtils.showSoftInput(activity);
        // When the keyboard hides (height 0 or less), the input popup is dismissed. Only the
        // first call registers the listener, which reads the current basePopupView.
        if (firstCall) KeyboardUtils.registerSoftInputChangedListener(activity, height -> {
            if (height <= 0) {
                if (basePopupView == null)return;
                if (!basePopupView.isShow())return;
                basePopupView.dismiss();
            }
        });
    }

    private void toSubmitComment(String comments,String touserId,String parentId) {
        // Empty text or no top-level comment sends nothing.
        if(TextUtils.isEmpty(comments))return;
        if (listBean == null)return;

        Map<String,String> params = new HashMap<>();
        // parentId is always the top-level comment id; touserId chooses between that comment's
        // author and a reply's author.
        params.put("commentid",parentId);
        params.put("touserid",touserId);
        params.put("content",comments);
        params.put("blogid",""+listBean.getBlogid());
        //发表二级评论的接口
        NetService.getDataFromNet(true, "chat/blog/insert_comment_child", ReplayCommentModel.class, new NetService.OnRequestCallback<ReplayCommentModel>() {
            @Override
            public void onSuccess(ReplayCommentModel data) {
                id_et_comment.setText(String.format("@%s", listBean.getNickname()));
                KeyboardUtils.hideSoftInput(activity);
                ReplayCommentModel.DataBean bean = data.getData();
                // The server's new reply goes in at position 0, so the newest appears first
                // without reloading the pages.
                commentAdapter.addData(0,new ReplayCommentListModel.DataBean.ListBean(bean));
                id_tv_tip.setVisibility(View.VISIBLE);
                if (smallDialog == null)return;
                // Clears the small dialog's text only after a successful post; on failure the text
                // stays for another try.
                smallDialog.cleanEdit();
            }

            @Override
            public void onFail(String info) {
                ToastUtils.showShort(info);
            }
        },params,false);
    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        if (ButtonOneClickUtil.isFastQuickClick())return;
        // paramsList holds pairs in the order [touserid, commentid], and onEditCall reads only the
        // first pair. Each tap replaces the earlier pair.
        ReplayCommentListModel.DataBean.ListBean item = ( (ReplayCommentListModel.DataBean.ListBean)commentAdapter.getData().get(position) );
        id_et_comment.setText(String.format("@%s", item.getNickname()));
        paramsList.clear();
        paramsList.add(""+item.getUserid());
        paramsList.add(""+listBean.getId());
        showInputDialog(item.getNickname());


    }

    @Override
    public void dismiss() {
        // Hides the keyboard before dismissing, so it does not stay open over the screen
        // underneath.
        KeyboardUtils.hideSoftInput(activity);
        super.dismiss();
    }

    @Override
    public void onEditCall(String c) {
        // With no recorded target, the reply goes to the top-level commenter. Otherwise it goes to
        // the last tapped reply's author.
        if (paramsList.isEmpty()){
            toSubmitComment(c,""+listBean.getUserid(),""+listBean.getId());
        }else {
            toSubmitComment(c,paramsList.get(0),paramsList.get(1));
        }
        // Runs straight after the request is sent, before any response, so the hint and target
        // reset even if the post later fails.
        id_et_comment.setText(String.format("@%s", listBean.getNickname()));
        paramsList.clear();
    }

}
