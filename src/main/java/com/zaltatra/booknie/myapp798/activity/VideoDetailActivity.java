/*
 * Shows one video post and lets the viewer act on it. It is started with a post id and,
 * optionally, a bundle carrying a report id. initView reads the extras, binds the views and calls
 * getAllData, whose details request fills mDetailData. Only after that does it fan out into follow
 * state, play address, gifts, comments and related videos. mDetailData is the shared state that
 * most click handlers read and that local counter updates write, which is why several handlers
 * return early while it is still null. EventBus is registered in initView and unregistered in
 * onDestroy; the player is paused in onPause and released in onDestroy.
 */
package com.zaltatra.booknie.myapp798.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.google.gson.Gson;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.UserModelCotrol;
import com.zaltatra.booknie.myapp798.adapter.DetailsAdapter;
import com.zaltatra.booknie.myapp798.adapter.DynamicCommentAdapter;
import com.zaltatra.booknie.myapp798.adapter.DynamicGiftAdapter;
import com.zaltatra.booknie.myapp798.adapter.bean.DetailsMulti;
import com.zaltatra.booknie.myapp798.base.BaseAct;
import com.zaltatra.booknie.myapp798.event.DelReportEvent;
import com.zaltatra.booknie.myapp798.event.OnAttentionChangeEvent;
import com.zaltatra.booknie.myapp798.event.OnDelDynamicEvent;
import com.zaltatra.booknie.myapp798.event.OnGiftSuccessEvent;
import com.zaltatra.booknie.myapp798.event.OnPraiseInDetailSuccessEvent;
import com.zaltatra.booknie.myapp798.event.OnUserDataChangeEvent;
import com.zaltatra.booknie.myapp798.event.ZDVideoEvent;
import com.zaltatra.booknie.myapp798.http.DefObserver;
import com.zaltatra.booknie.myapp798.http.HttpPostUtils;
import com.zaltatra.booknie.myapp798.http.NetCallBack;
import com.zaltatra.booknie.myapp798.http.NetService;
import com.zaltatra.booknie.myapp798.http.RetrofitManager;
import com.zaltatra.booknie.myapp798.http.SecurityUtils;
import com.zaltatra.booknie.myapp798.model.bean.DetailsBean;
import com.zaltatra.booknie.myapp798.model.bean.ListBean;
import com.zaltatra.booknie.myapp798.model.bean.VideoBean;
import com.zaltatra.booknie.myapp798.model.local.CollectionDyDb;
import com.zaltatra.booknie.myapp798.model.local.HistoryReadDaoModel;
import com.zaltatra.booknie.myapp798.model.local.OnFunsAddSuccess;
import com.zaltatra.booknie.myapp798.model.local.PassDataOfChoiceTag;
import com.zaltatra.booknie.myapp798.model.remote.BaseModel;
import com.zaltatra.booknie.myapp798.model.remote.BuyBlogModel;
import com.zaltatra.booknie.myapp798.model.remote.ChoiceTag;
import com.zaltatra.booknie.myapp798.model.remote.CommentBean;
import com.zaltatra.booknie.myapp798.model.remote.CommentListModel;
import com.zaltatra.booknie.myapp798.model.remote.DynamicDetailModel;
import com.zaltatra.booknie.myapp798.model.remote.GetVideoModel;
import com.zaltatra.booknie.myapp798.model.remote.GiveListModel;
import com.zaltatra.booknie.myapp798.model.remote.UserInfoModel;
import com.zaltatra.booknie.myapp798.model.remote.UserModel;
import com.zaltatra.booknie.myapp798.utils.ButtonOneClickUtil;
import com.zaltatra.booknie.myapp798.utils.Constant;
import com.zaltatra.booknie.myapp798.utils.GlideUtils;
import com.zaltatra.booknie.myapp798.utils.GlobalSetting;
import com.zaltatra.booknie.myapp798.utils.MD5Utils;
import com.zaltatra.booknie.myapp798.utils.MTimeUtils;
import com.zaltatra.booknie.myapp798.utils.MapConvertTools;
import com.zaltatra.booknie.myapp798.utils.ad.ADLoadCallBack;
import com.zaltatra.booknie.myapp798.utils.ad.AdManger;
import com.zaltatra.booknie.myapp798.widget.BottomCommentDialog;
import com.zaltatra.booknie.myapp798.widget.DeleteDynamicPop;
import com.zaltatra.booknie.myapp798.widget.FeedbackPop;
import com.zaltatra.booknie.myapp798.widget.GiveGifPop;
import com.zaltatra.booknie.myapp798.widget.ImageSpanCentre;
import com.zaltatra.booknie.myapp798.widget.LimitLookVideoPop;
import com.zaltatra.booknie.myapp798.widget.LoadingView;
import com.zaltatra.booknie.myapp798.widget.MakeSurePop;
import com.zaltatra.booknie.myapp798.widget.ReportPop;
import com.zaltatra.booknie.myapp798.widget.video.GeneralVideo;
import com.shuyu.gsyvideoplayer.GSYVideoManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoDetailActivity extends BaseAct {

    /**
     * Intent extra keys: VIDEO_ID carries the post id, and CONFIG carries a nested Bundle whose
     * "reportId" int switches on the admin report controls.
     */
    private static final String VIDEO_ID = "VIDEO_ID";
    private static final String CONFIG = "VIDEO_CONFIG";
    /**
     * -1 is the "absent" sentinel for both ids: initView closes the screen on a -1 video id, and a
     * -1 report id keeps the admin group hidden.
     */
    private int mVideoId = -1;
    private int mReportId = -1;

    private GeneralVideo mGeneralVideo;
    private View mRootView;
    private FrameLayout mFlVideo;
    private ImageView mIvHead, mIvMore;
    private TextView mTvName, mTvTime, mTvFocus, mTvGive, mTvCollect, mTvComment;
    private TextView mTvContent, mTvSubmit, mTvReport, mTvReward, mTvRewardMore, mTvCommentTip, mTvCommentMore;
    private TextView mTvRewardTip;
    private EditText mEtComment;
    private Group mAdminGroup;
    private LoadingView mLoadView;
    NestedScrollView mScrollView;
    /**
     * Stays null until getDetail succeeds; it is built from the details response and then mutated
     * locally as counters change.
     */
    DynamicDetailModel.DataBean mDetailData;

    /**
     * One adapter per list. mDetailsAdapter holds the post's own details item first, followed by
     * the related videos that getOtherData appends.
     */
    private final DynamicGiftAdapter mGiveAdapter = new DynamicGiftAdapter(this);
    private final DynamicCommentAdapter mCommentAdapter = new DynamicCommentAdapter(this);
    private final DetailsAdapter mDetailsAdapter = new DetailsAdapter();

    /**
     * Captured once when the activity instance is constructed, so later changes to the stored user
     * model are not seen through this field.
     */
    private final UserModel.DataBean mUserData = UserModelCotrol.getUserModel().getData();

    /**
     * Follow relation taken from the author's user info. Values 1 and 2 both count as followed;
     * focusUser only ever writes 0 or 1 back.
     */
    private int mFocusState = 0;

    /**
     * Starts without a config bundle, so mReportId stays -1 and the admin controls stay hidden.
     */
    public static void start(Context context, int videoId) {
        Intent intent = new Intent(context, VideoDetailActivity.class);
        intent.putExtra(VIDEO_ID, videoId);
        context.startActivity(intent);
    }

    /**
     * The bundle is read with getInt("reportId"). A bundle without that key yields 0, which is
     * above -1 and therefore counts as a report id.
     */
    public static void start(Context context, int videoId, Bundle bundle) {
        Intent intent = new Intent(context, VideoDetailActivity.class);
        intent.putExtra(VIDEO_ID, videoId);
        intent.putExtra(CONFIG, bundle);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        setImmersionBarEdit(findViewById(R.id.id_top_view));
        // With no valid id the screen finishes and returns before any view lookup, EventBus
        // registration or request.
        mVideoId = getIntent().getIntExtra(VIDEO_ID, -1);
        if (mVideoId == -1) {
            finish();
            return;
        }
        Bundle bundle = getIntent().getBundleExtra(CONFIG);
        if (bundle != null) mReportId = bundle.getInt("reportId");

        // Paired with unRegisterEventBus in onDestroy; the @Subscribe methods at the end of the
        // class receive events only while registered.
        registerEventBus();
        mRootView = findViewById(R.id.cl_root);
        mScrollView = findViewById(R.id.scrollView);
        mFlVideo = findViewById(R.id.fl_video);
        mGeneralVideo = findViewById(R.id.general_video);
        mIvHead = findViewById(R.id.iv_head);
        mIvMore = findViewById(R.id.iv_more);
        mTvName = findViewById(R.id.tv_name);
        mTvTime = findViewById(R.id.tv_time);
        mTvFocus = findViewById(R.id.tv_focus);
        mTvContent = findViewById(R.id.tv_content);
        mTvGive = findViewById(R.id.tv_give);
        mTvCollect = findViewById(R.id.tv_collect);
        mTvComment = findViewById(R.id.tv_comment);
        mTvReport = findViewById(R.id.tv_report);
        mTvReward = findViewById(R.id.tv_reward);
        mTvRewardTip = findViewById(R.id.tv_reward_tip2);
        mTvRewardMore = findViewById(R.id.tv_reward_more);
        mTvCommentTip = findViewById(R.id.tv_comment_tip);
        mTvCommentMore = findViewById(R.id.tv_comment_more);
        mEtComment = findViewById(R.id.et_comment);
        RecyclerView rvReward = findViewById(R.id.rv_reward);
        RecyclerView rvComment = findViewById(R.id.rv_comment);
        RecyclerView rvOther = findViewById(R.id.rv_other);
        mTvSubmit = findViewById(R.id.tv_submit_comment);
        mAdminGroup = findViewById(R.id.group_admin);
        mLoadView = findViewById(R.id.load);

        // All three lists scroll vertically with their own LinearLayoutManager. The gift and
        // comment lists show at most one row after loading, plus any comment inserted locally.
        rvReward.setLayoutManager(new LinearLayoutManager(this));
        rvReward.setAdapter(mGiveAdapter);
        rvComment.setLayoutManager(new LinearLayoutManager(this));
        rvComment.setAdapter(mCommentAdapter);

        rvOther.setLayoutManager(new LinearLayoutManager(this));
        rvOther.setAdapter(mDetailsAdapter);
        // The admin group is visible only when the current user is an admin and a report id was
        // supplied; delete actions later hide it again.
        mAdminGroup.setVisibility(mUserData.isAdmin() && mReportId > -1 ? View.VISIBLE : View.GONE);
        // Layout, adapters and visibility must be ready before loading, because the success
        // callbacks write straight into these views.
        getAllData();
    }

    @Override
    public void initListener() {
        // Tapping the background makes the comment field unfocusable, which clears its focus; the
        // focus listener then hides the keyboard as well.
        mRootView.setOnClickListener(v -> {
            mEtComment.setFocusable(false);
            KeyboardUtils.hideSoftInput(v);
        });
        mGeneralVideo.setVideoListener(mVideoListener);
        mTvFocus.setOnClickListener(v -> {
            // ButtonOneClickUtil.isFastQuickClick guards most handlers here, so repeated quick
            // taps do not start duplicate requests or popups.
            if (ButtonOneClickUtil.isFastQuickClick()) return;
            focusUser();
        });
        mIvMore.setOnClickListener(v -> {
            if (ButtonOneClickUtil.isFastQuickClick()) return;
            showMorePop();
        });
        mTvCollect.setOnClickListener(v -> {
            if (ButtonOneClickUtil.isFastQuickClick()) return;
            collectOrNot();
        });
        mTvComment.setOnClickListener(v -> {
            // Focusability has to be restored first, because the root click handler turns it off;
            // otherwise requestFocus would have no effect.
            mEtComment.setFocusable(true);
            mEtComment.setFocusableInTouchMode(true);
            mEtComment.requestFocus();
            mEtComment.findFocus();
            KeyboardUtils.showSoftInput(v);
        });
        mTvReport.setOnClickListener(v -> {
            // The report button is inert until the global config is loaded and its report reason
            // list is non-empty.
            if (GlobalSetting.M_COFIG_MODEL == null
                    || TextUtils.isEmpty(GlobalSetting.M_COFIG_MODEL.getData().getReport_reason_list())) {
                return;
            }
            if (ButtonOneClickUtil.isFastQuickClick()) return;
            showReportPop();
        });
        mTvReward.setOnClickListener(v -> {
            if (ButtonOneClickUtil.isFastQuickClick()) return;
            if (GlobalSetting.M_COFIG_MODEL == null) return;
            GiveGifPop giveGifPop = new GiveGifPop(VideoDetailActivity.this);
            giveGifPop.setDynamic(mVideoId);
            // On a successful gift, the amount is added to the string award count, for example
            // "12" plus 5 gives "17". The event is then posted and the gift list is queried again.
            // Integer.parseInt throws if the award text is not an integer.
            giveGifPop.setOnGiveSuccessCallBack(giftRmbCount -> {
                mDetailData.setAward(String.valueOf(Integer.parseInt(mDetailData.getAward()) + giftRmbCount));
                mTvGive.setText(String.valueOf(mDetailData.getAward()));

                EventBus.getDefault().post(new OnGiftSuccessEvent(mVideoId, mDetailData.getAward()));
                getGiveData();
            });
            new XPopup.Builder(this)
                    .asCustom(giveGifPop)
                    .show();

        });
        mTvRewardMore.setOnClickListener(v -> {
            if (ButtonOneClickUtil.isFastQuickClick()) return;
            GiftRankingActivity.startGiftRankingActivity(this, mVideoId);
        });
        mTvCommentMore.setOnClickListener(v -> {
            if (ButtonOneClickUtil.isFastQuickClick()) return;
            // The full comment screen needs the post data, so taps made before the details arrive
            // are ignored.
            if (mDetailData == null) return;
            CommentActivity.start(v.getContext(), mDetailData);
        });
        // The keyboard follows the field's focus, which lets the root tap and the comment button
        // control it through focus alone.
        mEtComment.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                KeyboardUtils.showSoftInput(v);
            } else {
                KeyboardUtils.hideSoftInput(v);
            }
        });
        mTvSubmit.setOnClickListener(v -> {
            String content = mEtComment.getText().toString();
            // TextUtils.isEmpty only checks for null or zero length, so text made of spaces is
            // still submitted.
            if (TextUtils.isEmpty(content)) return;
            submitComment(content);
        });
        // Deletes only the report entry, while the button below deletes the reported post and its
        // comments after a confirmation popup.
        findViewById(R.id.tv_del_report).setOnClickListener(v -> {
            if (ButtonOneClickUtil.isFastQuickClick()) return;
            if (mDetailData == null) return;
            delReport();
        });
        findViewById(R.id.tv_del_report_video).setOnClickListener(v -> {
            if (ButtonOneClickUtil.isFastQuickClick()) return;
            if (mDetailData == null) return;
            MakeSurePop makeSurePop = new MakeSurePop(this);
            makeSurePop.setContent("确认删除视频和评论？");
            makeSurePop.setOnSureCallback(this::delReportVideo);
            new XPopup.Builder(VideoDetailActivity.this)
                    .asCustom(makeSurePop)
                    .show();
        });
        mCommentAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (ButtonOneClickUtil.isFastQuickClick()) return;
            if (mDetailData == null) return;
            // The tapped comment and the post data are handed to the bottom dialog, after the
            // keyboard is hidden so the dialog is not pushed up.
            CommentListModel.DataBean.ListBean listBean = (CommentListModel.DataBean.ListBean) mCommentAdapter.getData().get(position);
            KeyboardUtils.hideSoftInput(proAct);
            BottomCommentDialog bottomCommentDialog = new BottomCommentDialog(view.getContext(), VideoDetailActivity.this);
            bottomCommentDialog.setData(listBean, mDetailData);
            new XPopup.Builder(view.getContext())
                    .moveUpToKeyboard(false)
                    .enableDrag(false)
                    .asCustom(bottomCommentDialog)
                    .show();
        });
        // Row taps and child-view taps take the same path, so either one opens a related video.
        mDetailsAdapter.setOnItemClickListener((adapter, view, position) -> otherClick(position));
        mDetailsAdapter.setOnItemChildClickListener((adapter, view, position) -> otherClick(position));
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_video_detail;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback pauses whenever the screen leaves the foreground; onResume does nothing beyond
        // the superclass, so it does not resume here.
        GSYVideoManager.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The play position is saved before releaseAllVideos, so it is stored while the player
        // still exists.
        mGeneralVideo.savePlayPosition();
        unRegisterEventBus();
        GSYVideoManager.releaseAllVideos();
    }

    @Override
    public void onBackPressed() {
        // Back closes the screen only when quitFullScreen returns true; otherwise the press is
        // consumed by the player.
        if (mGeneralVideo.quitFullScreen()) {
            super.onBackPressed();
        }
    }

    private void getAllData() {
        // Scrolls to the top before loading, so a newly opened post starts at its header.
        mScrollView.scrollTo(0, 0);
        getDetail();
        // Each ad callback uses only the first entry, so it relies on a non-empty list, because
        // get(0) throws on an empty one.
        AdManger.getInstant().getData(6, list -> {
            mGeneralVideo.setAdData(list.get(0));
        });
        AdManger.getInstant().getData(7, list -> {
            ImageView imageView = findViewById(R.id.iv_ad);
            AdManger.getInstant().adImgLoad(list.get(0), imageView, new ADLoadCallBack() {
                @Override
                public void onLoadSuccess(Bitmap bitmap) {
                    // Loading the ad image changes the layout height, so the scroll is reset to
                    // the top again 50 ms later, after that layout pass.
                    mScrollView.postDelayed(() -> {
                        mScrollView.scrollTo(0, 0);
                    }, 50);
                }
            });

        });
    }

    private void getDetail() {
        RetrofitManager.getInstance().getReqService().getDetails(String.valueOf(mVideoId))
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefObserver<DetailsBean>() {
                    @Override
                    protected void onSuccess(DetailsBean detailsBean) {
                        super.onSuccess(detailsBean);
                        dismissLoadingPop();
                        mLoadView.stop();
                        mLoadView.setVisibility(View.GONE);

                        // Added before the related videos, so the post's own item stays at
                        // position 0 of the details list.
                        mDetailsAdapter.addData(new DetailsMulti(detailsBean));
                        // The Gson round trip copies every field whose JSON name matches from
                        // DetailsBean into DynamicDetailModel.DataBean; fields without a match
                        // keep their defaults.
                        mDetailData = new Gson().fromJson(new Gson().toJson(detailsBean), DynamicDetailModel.DataBean.class);
                        // These calls must follow the assignment above, because setData,
                        // getFocusState and the later callbacks all read mDetailData.
                        setData(); getFocusState(); getVideoPath(); getGiveData(); getCommentData();
                        getOtherData();
                    }
                });

    }

    /**
     * Fetches the play address with a signed query, but only for a logged-in user.
     */
    private void getVideoPath() {
        if (UserModelCotrol.getUser() == null) return;
        int userId = UserModelCotrol.getUser().getId();
        // Unix time in seconds, so the query looks like userid=5&blogid=42&time=T.
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        Map<String, String> map = new HashMap<>();
        String p = String.format("userid=%s&blogid=%s&time=%s", userId, mVideoId, time);
        // "p" carries the query in SecurityUtils-encoded form, and "sign" is the 32-character MD5
        // of the plain query with a fixed suffix appended.
        map.put("p", SecurityUtils.encode(p));
        map.put("sign", MD5Utils.strToMd5By32(p + "SIGN_SALT_PLACEHOLDER"));
        NetService.getDataFromNet(false, "chat/blog/play_sec", GetVideoModel.class,
                new NetService.OnRequestCallback<GetVideoModel>() {
                    @Override
                    public void onSuccess(GetVideoModel getVideoModel) {
                        // The player update is posted onto the view's thread and skipped if the
                        // details have not been set.
                        mGeneralVideo.post(() -> {
                            if (mDetailData == null) return;
                            mGeneralVideo.setVideoTime(mDetailData.getVideotime());
                            mGeneralVideo.setData(getVideoModel, mVideoId, mDetailData.getImgurls(), new HistoryReadDaoModel(mDetailData));
                        });
                    }

                    @Override
                    public void onFail(String msg) {
                        ThreadUtils.runOnUiThread(() -> {
                            ToastUtils.showShort(msg);
                        });
                    }
                }, map, false);
    }

    private void getGiveData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("curpage", "1");
        map.put("blogid", String.valueOf(mVideoId));
        NetService.getDataFromNet(true, "chat/award/query_award", GiveListModel.class,
                new NetService.OnRequestCallback<GiveListModel>() {
                    @Override
                    public void onSuccess(GiveListModel model) {
                        // A null data block or an empty list leaves the gift tip and the "more"
                        // link hidden.
                        if (model.getData() == null) return;
                        List<GiveListModel.DataBean.ListBean> data = model.getData().getList();
                        if (data == null || data.size() == 0) return;
                        mTvRewardTip.setVisibility(View.VISIBLE);
                        mTvRewardMore.setVisibility(data.size() > 1 ? View.VISIBLE : View.GONE);
                        // Only the first gift is shown. For example, three gifts show one row plus
                        // "more", while a single gift shows its row with "more" hidden.
                        mGiveAdapter.setNewInstance(data.size() > 1 ? data.subList(0, 1) : data);
                        // The listener is re-set on every load; a tap opens the giver's user page.
                        mGiveAdapter.setOnItemClickListener((adapter, view, position) -> {
                            GiveListModel.DataBean.ListBean listBean = mGiveAdapter.getData().get(position);
                            UserCentreMainActivity.startUserCentreMainActivity(proAct, listBean.getUserid(), 0);
                        });
                    }

                    @Override
                    public void onFail(String msg) {
                    }
                }, map, false);

    }

    private void getCommentData() {
        // Loads page 1 of comments. The first entry is shown inline and "more" appears when there
        // are two or more.
        NetService.getCommentList(String.valueOf(mVideoId), "1", new NetService.OnRequestCallback<CommentListModel>() {
            @Override
            public void onSuccess(CommentListModel commentListModel) {
                Log.d("getCommentData", "getCommentData");
                List<CommentListModel.DataBean.ListBean> data = commentListModel.getData().getList();
                // An empty result clears the comments shown so far, so a refresh after the last
                // comment is removed also empties the list.
                if (data.isEmpty()) {
                    Log.d("getCommentData", "isEmpty");
                    mTvCommentTip.setVisibility(View.GONE);
                    mCommentAdapter.getData().clear();
                    mCommentAdapter.notifyDataSetChanged();
                    mTvCommentMore.setVisibility(View.GONE);
                    return;
                }

                // Non-empty results are dropped while the post data is missing, since the adapter
                // needs it through setDynamicData.
                if (mDetailData == null) return;
                mTvCommentTip.setVisibility(View.VISIBLE);
                mCommentAdapter.setDynamicData(mDetailData);

                if (data.size() >= 1) {
                    Log.d("getCommentData", "clear");
                    mCommentAdapter.getData().clear();
                    // Replaces the list with just the first comment; for example, four comments
                    // show one row and the "more" link.
                    mCommentAdapter.addData(data.subList(0, 1));
                }
                mTvCommentMore.setVisibility(data.size() > 1 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFail(String msg) {
            }
        });
    }

    private void getOtherData() {
        // Related videos are requested for this post and the current user, then appended after the
        // details item.
        RetrofitManager.getInstance().getReqService().getOther(String.valueOf(mVideoId),
                String.valueOf(mUserData.getId()))
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefObserver<ListBean<VideoBean>>() {
                    @Override
                    protected void onSuccess(ListBean<VideoBean> data) {
                        super.onSuccess(data);
                        List<DetailsMulti> list = new ArrayList<>();
                        for (VideoBean videoBean : data.list) {
                            list.add(new DetailsMulti(videoBean));
                        }
                        mDetailsAdapter.addData(list);
                    }
                });
    }

    private void getFocusState() {
        // The follow button is hidden on the user's own post and when the class id is 10, and
        // shown otherwise.
        mTvFocus.setVisibility(mUserData.getId() == mDetailData.getUserid()
                || mDetailData.getClassid() == 10 ? View.GONE : View.VISIBLE);
        NetService.getUserData(String.valueOf(mDetailData.getUserid()), new NetService.OnRequestCallback<UserInfoModel>() {
            @Override
            public void onSuccess(UserInfoModel userInfoModel) {
                mFocusState = userInfoModel.getData().getFollow();
                // States 1 and 2 both render as followed, with the selected style and the followed
                // label.
                boolean isFollow = mFocusState == 1 || mFocusState == 2;
                mTvFocus.setSelected(isFollow);
                mTvFocus.setText(isFollow ? "已关注" : "关注");
            }

            @Override
            public void onFail(String msg) {

            }
        });
    }

    private void focusUser() {
        // The button stays disabled until the request ends, either way, so two toggles cannot
        // overlap.
        mTvFocus.setEnabled(false);
        boolean isFocus = mFocusState == 1 || mFocusState == 2;
        // isFocus is fixed before the request, so the callback flips from that snapshot: for
        // example, state 2 (followed) becomes 0.
        NetService.toFollowUser(isFocus, String.valueOf(mDetailData.getUserid()), new NetService.OnRequestCallback<BaseModel>() {
            @Override
            public void onSuccess(BaseModel model) {
                mTvFocus.setEnabled(true);
                ToastUtils.showShort("成功");
                mFocusState = isFocus ? 0 : 1;
                mTvFocus.setText(mFocusState == 1 ? "已关注" : "关注");
                mTvFocus.setSelected(mFocusState == 1);
                EventBus.getDefault().post(new OnAttentionChangeEvent());
            }

            @Override
            public void onFail(String msg) {
                mTvFocus.setEnabled(true);
                ToastUtils.showShort(msg);
            }
        });
    }

    private void collectOrNot() {
        // The local collection DB decides the direction, so the request adds the collection when
        // no record exists and removes it otherwise.
        if (UserModelCotrol.getUser() == null) return;
        boolean isDb = CollectionDyDb.getCollectionState(UserModelCotrol.getUser().getId(), String
                .valueOf(mVideoId));
        NetService.handleCollectionOfDy(mVideoId, isDb, new NetService.OnRequestCallback<BaseModel>() {
            @Override
            public void onSuccess(BaseModel model) {
                // On success, the DB row, the count and the style change together. For example, a
                // count of 7 while not collected becomes 8, selected and orange.
                if (!isDb) {
                    CollectionDyDb.saveDb(UserModelCotrol.getUser().getId(), mVideoId);
                    mDetailData.setCollectnum(mDetailData.getCollectnum() + 1);
                    mTvCollect.setText(String.valueOf(mDetailData.getCollectnum()));
                    mTvCollect.setTextColor(ContextCompat.getColor(proAct, R.color.color_FA6724));
                    mTvCollect.setSelected(true);
                } else {
                    CollectionDyDb.delDb(UserModelCotrol.getUser().getId(), String.valueOf(mVideoId));
                    mDetailData.setCollectnum(mDetailData.getCollectnum() - 1);
                    mTvCollect.setText(String.valueOf(mDetailData.getCollectnum()));
                    mTvCollect.setTextColor(ContextCompat.getColor(proAct, R.color.color_222222));
                    mTvCollect.setSelected(false);
                }
            }

            @Override
            public void onFail(String msg) {
            }
        });
    }

    private void createReport(String content) {
        // Sends the text chosen in ReportPop together with the post id and the current user id;
        // only success shows a toast.
        RetrofitManager.getInstance().getReqService().createReport(content, String.valueOf(mVideoId),
                String.valueOf(mUserData.getId()))
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefObserver<Integer>() {
                    @Override
                    protected void onSuccess(Integer integer) {
                        ToastUtils.showShort("举报成功");
                    }
                });
    }

    private void submitComment(String content) {
        // The loading popup is dismissed on every path: failure, a null data block, and normal
        // completion.
        showLoadingPop("");
        NetService.toInsertComment(String.valueOf(mVideoId), content, new NetService.OnRequestCallback<CommentBean>() {
            @Override
            public void onSuccess(CommentBean commentBean) {
                // The result is applied 200 ms after the callback. Clearing the field, inserting
                // the comment and updating the count all happen inside that delayed block.
                mEtComment.postDelayed(() -> {
                    mEtComment.setText("");
                    CommentBean.DataBean data = commentBean.getData();
                    if (data == null) {
                        dismissLoadingPop();
                        return;
                    }
                    CommentListModel.DataBean.ListBean listBean = new CommentListModel.DataBean.ListBean(data);
                    // The new comment goes in at the top, so the inline list can hold more than
                    // the single loaded row.
                    mCommentAdapter.addData(0, listBean);
                    KeyboardUtils.hideSoftInput(proAct);
                    // Raises the stored count by one and displays it.
                    mDetailData.setCommentnum(mDetailData.getCommentnum() + 1);
                    mTvComment.setText(String.valueOf(mDetailData.getCommentnum()));
                    ToastUtils.showShort("评论成功");
                    dismissLoadingPop();
                }, 200);
            }

            @Override
            public void onFail(String msg) {
                dismissLoadingPop();
                ToastUtils.showShort(msg);
            }
        });
    }

    /**
     * 修改置顶
     */
    private void videoGoTop() {
        Map<String, String> params = new HashMap<>();
        // Sends the opposite of the current pin flag, for example istop 1 sends "0" (unpin).
        params.put("top", mDetailData.getIstop() == 1 ? 0 + "" : 1 + "");
        params.put("blogid", String.valueOf(mVideoId));
        NetService.getDataFromNet(
                true,
                "chat/blog/set_top",
                BaseModel.class,
                new NetService.OnRequestCallback<BaseModel>() {
                    @Override
                    public void onSuccess(BaseModel baseModel) {
                        // The local flag flips only after the server confirms, and the toast text
                        // is chosen from the new value.
                        mDetailData.setIstop(mDetailData.getIstop() == 1 ? 0 : 1);
                        if (mDetailData.getIstop() == 0) {
                            ToastUtils.showShort("取消置顶成功");
                        } else {
                            ToastUtils.showShort("置顶成功");
                        }
                        EventBus.getDefault().post(new ZDVideoEvent());
                    }

                    @Override
                    public void onFail(String msg) {

                    }
                },
                params,
                false
        );
    }


    private void setData() {
        // The details callback can arrive after the screen closed, so binding is skipped once
        // finishing or destroyed.
        if (isFinishing() || isDestroyed()) return;
        if (mDetailData == null) return;
        if (TextUtils.isEmpty(mDetailData.getUserimg())) {
            mIvHead.setImageResource(R.mipmap.timg_man);
        } else {
            GlideUtils.loadUserImage(this, mDetailData.getUserimg(), mIvHead);
        }
        mIvHead.setOnClickListener(v -> {
            if (ButtonOneClickUtil.isFastQuickClick()) return;
            UserCentreMainActivity.startUserCentreMainActivity(proAct, mDetailData.getUserid(), 0);
        });
        // For this one author id, the name is followed by two spaces and an icon span on the
        // second space: "Ann" becomes "Ann  " with the span over index 4. If the drawable is null,
        // the name is not set at all.
        if (mDetailData.getUserid() == 46659) {
            SpannableString spannableString = new SpannableString(mDetailData.getNickname() + "  ");
            final Drawable drawable = ContextCompat.getDrawable(this, R.mipmap.ic_gfang);
            if (drawable != null) {
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                spannableString.setSpan(
                        new ImageSpanCentre(drawable, 10, 10),
                        mDetailData.getNickname().length() + 1, mDetailData.getNickname().length() + 2,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                );
                mTvName.setText(spannableString);
            }
        } else {
            mTvName.setText(mDetailData.getNickname());
        }
        // createtime is in seconds, so it is multiplied by 1000 as a long to get milliseconds.
        String timeSpanByNowStr = MTimeUtils.getFriendlyTimeSpanByNow(mDetailData.getCreatetime() * 1000L);
        mTvTime.setText(String.format("%s   ID:%s", timeSpanByNowStr, mDetailData.getUserid()));

        mTvGive.setText(String.valueOf(mDetailData.getAward()));
        mTvComment.setText(String.valueOf(mDetailData.getCommentnum()));
        mTvCollect.setText(String.valueOf(mDetailData.getCollectnum()));
        // The collected state comes from the local DB, not from the server response.
        boolean isCollect = CollectionDyDb.getCollectionState(mUserData.getId(), String
                .valueOf(mVideoId));
        mTvCollect.setSelected(isCollect);
        mTvCollect.setTextColor(isCollect ?
                ContextCompat.getColor(proAct, R.color.color_FA6724) :
                ContextCompat.getColor(proAct, R.color.color_222222)
        );

        String tag = mDetailData.getTag();
        if (TextUtils.isEmpty(tag)) {
            // Without tags the plain content is shown; otherwise handleTextview prefixes clickable
            // tags to it.
            mTvContent.setText(mDetailData.getContent());
        } else {
            handleTextview(mDetailData.getContent(), tag, mTvContent, mDetailData.getBlogtype() == 0);
        }
        ViewGroup.LayoutParams layoutParams = mFlVideo.getLayoutParams();
        int screenWidth = ScreenUtils.getScreenWidth();
        // A wider-than-tall video gets a 16:9 frame and anything else a 360:402 frame. On a
        // 1080-pixel-wide screen that is 1080*9/16 = 607 or 1080*402/360 = 1206.
        if (mDetailData.getVideowidth() > mDetailData.getVideoheight()) {
            layoutParams.height = screenWidth * 9 / 16;
        } else {
            layoutParams.height = screenWidth * 402 / 360;
        }
        mFlVideo.setLayoutParams(layoutParams);
    }

    /**
     * Builds "#tag1 #tag2 content" and makes each "#tag" clickable, opening the tag search with
     * isVideo passed through.
     */
    private void handleTextview(String content, String tag, TextView textView, boolean isVideo) {
        String[] tags;
        // Splitting on single spaces means consecutive spaces produce empty tags, which render as
        // a bare "#".
        if (tag.contains(" ")) {
            tags = tag.split(" ");
        } else {
            tags = new String[]{tag};
        }

        StringBuilder sb = new StringBuilder();
        for (String s : tags) {
            sb.append("#").append(s).append(" ");
        }
        sb.append(content);
        SpannableStringBuilder style = new SpannableStringBuilder(sb);

        // Each tag takes '#' plus the tag plus a space. The span covers length+1 characters and
        // the next start moves by length+2: for tags "a" and "bc" the spans are [0,2) and [3,6).
        int start = 0;
        for (int i = 0; i < tags.length; i++) {
            // Effectively final copies let the anonymous span capture the array and the index.
            String[] finalTags = tags;
            int finalI = i;
            style.setSpan(
                    new ClickableSpan() {
                        @Override
                        public void onClick(@NonNull View widget) {
                            if (ButtonOneClickUtil.isFastQuickClick()) return;
                            TagSearchActivity.startTagSearchActivity(proAct, finalTags[finalI], isVideo, 0, -1);
                        }

                        @Override
                        public void updateDrawState(@NonNull TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setUnderlineText(false);
                            ds.setColor(ContextCompat.getColor(proAct, R.color.color_FA6724));
                        }
                    },
                    start, start + tags[i].length() + 1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            );
            start += tags[i].length() + 2;
        }
        // A ClickableSpan receives taps only when the TextView uses LinkMovementMethod.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(style);
    }


    /**
     * Builds the "more" popup for this post and maps its positions to delete or feedback (0), pin
     * (1) and tag edit (any other).
     */
    private void showMorePop() {
        DeleteDynamicPop deleteDynamicPop = new DeleteDynamicPop(this);
        deleteDynamicPop.setData(mDetailData.getIstop());
        // Posts with class id 10 switch the popup to link mode, with the permission flag true for
        // the author or for status 8; others pass whether the blog type is 1.
        if (mDetailData.getClassid() == 10) {
            deleteDynamicPop.setIsLinkType(true, mUserData.getId() == mDetailData.getUserid() || mUserData.getStatus() == 8);
        } else {
            deleteDynamicPop.setIsVideo(mDetailData.getBlogtype() == 1);
        }
        deleteDynamicPop.setOnClickCallBack(position -> {
            if (position == 0) {
                // Users with status 8 always get the delete confirmation. For others, class id 10
                // posts by someone else open FeedbackPop instead.
                if (mUserData.getStatus() == 8) {
                    delPop();
                } else {
                    if (mDetailData.getClassid() == 10 && mUserData.getId() != mDetailData.getUserid()) {
                        FeedbackPop feedbackPop = new FeedbackPop(this);
                        feedbackPop.setBlogId(mDetailData.getId());
                        new XPopup.Builder(this)
                                .dismissOnTouchOutside(true)
                                .asCustom(feedbackPop)
                                .show();
                    } else {
                        delPop();
                    }
                }
            } else if (position == 1) {
                videoGoTop();
            } else {
                Intent intent = new Intent(VideoDetailActivity.this, TagEditActivity.class);
                intent.putExtra("blogId", mDetailData.getId());
                intent.putExtra("content", mDetailData.getTag());
                // Existing tags are packed as pre-chosen entries only when the post has tags; the
                // editor is started with request code 100.
                if (!TextUtils.isEmpty(mDetailData.getTag())) {
                    intent.putExtra("choiceTags", packageTag());
                }
                ActivityUtils.startActivityForResult(this, intent, 100);
            }
        });
        new XPopup.Builder(this)
                .atView(mIvMore)
                .asCustom(deleteDynamicPop)
                .show();
    }

    /**
     * Asks for confirmation, then posts delete_blog with the current user id and the post id.
     */
    private void delPop() {
        MakeSurePop makeSurePop = new MakeSurePop(proAct);
        makeSurePop.setOnSureCallback(() -> {
            UserModel.DataBean data = UserModelCotrol.getUserModel().getData();
            if (data == null) return;
            HashMap<String, String> map = new HashMap<>();
            map.put("userid", String.valueOf(data.getId()));
            map.put("blogid", mDetailData.getId() + "");
            new HttpPostUtils(Constant.BaseUrl + "chat/blog/delete_blog", MapConvertTools.getParams(map), new NetCallBack() {

                @Override
                public void onComplete(String response) {
                    ThreadUtils.runOnUiThread(() -> {
                        // The response is parsed on the UI thread, and code 0 counts as success.
                        // Other codes show the server message, or a default text when it is empty.
                        BaseModel baseModel = new Gson().fromJson(response, BaseModel.class);
                        if (baseModel.getCode() == 0) {
                            ToastUtils.showShort("删除成功");
                            // Other screens are told about the deletion and the user data change
                            // before this screen closes.
                            EventBus.getDefault().post(new OnDelDynamicEvent(mDetailData.getId()));
                            EventBus.getDefault().post(new OnUserDataChangeEvent());
                            finish();
                        } else {
                            String msg = TextUtils.isEmpty(baseModel.getMsg()) ? "删除失败" : baseModel.getMsg();
                            ToastUtils.showShort(msg);
                        }
                    });
                }

                @Override
                public void onError(int code, String msg) {
                    ThreadUtils.runOnUiThread(() -> {
                        // Transport errors always show the default failure text, without the
                        // server message.
                        ToastUtils.showShort("删除失败");
                    });
                }
            }).execute();
        });
        new XPopup.Builder(proAct).asCustom(makeSurePop).show();
    }

    /**
     * Only items of type 1 with a video navigate. A new instance is opened and this one finishes,
     * so browsing related videos does not stack screens.
     */
    private void otherClick(int position) {
        DetailsMulti item = mDetailsAdapter.getItem(position);
        if (item.getItemType() != 1) return;
        VideoBean video = item.video;
        if (video == null) return;
        VideoDetailActivity.start(VideoDetailActivity.this, video.getId());
        finish();
    }

    private void showReportPop() {
        ReportPop reportPop = new ReportPop(this);
        reportPop.setListener(this::createReport);
        new XPopup.Builder(this)
                .asCustom(reportPop)
                .show();
    }

    @SuppressLint("CheckResult")
    private void delReport() {
        RetrofitManager.getInstance().getReqService()
                .delReport(mReportId, String.valueOf(mUserData.getId()))
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefObserver<Integer>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // The loading popup appears on subscribe; onComplete and onError remove
                        // it, while success closes the screen.
                        showLoadingPop("");
                    }

                    @Override
                    protected void onSuccess(Integer o) {
                        ToastUtils.showShort("删除成功");
                        mAdminGroup.setVisibility(View.GONE);
                        // Carries the handled report id so listeners can drop that entry.
                        EventBus.getDefault().post(new DelReportEvent(mReportId));
                        finish();
                    }

                    // Dismisses the loading popup on completion and on error.
                    @Override
                    public void onComplete() {
                        super.onComplete();
                        dismissLoadingPop();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        dismissLoadingPop();
                    }
                });
    }

    @SuppressLint("CheckResult")
    private void delReportVideo() {
        RetrofitManager.getInstance().getReqService()
                .delReportVideo(mReportId, String.valueOf(mUserData.getId()))
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefObserver<Integer>() {
                    @Override
                    protected void onSuccess() {
                        ToastUtils.showShort("删除成功");
                        mAdminGroup.setVisibility(View.GONE);
                        // Unlike delReport, this posts -2 instead of the report id.
                        EventBus.getDefault().post(new DelReportEvent(-2));
                        finish();
                    }
                });
    }

    /**
     * Turns the space-separated tag string into ChoiceTag entries that are all marked chosen, for
     * the tag editor.
     */
    private PassDataOfChoiceTag packageTag() {
        String tag = mDetailData.getTag();
        List<ChoiceTag> list = new ArrayList<>();
        if (tag.contains(" ")) {
            // Observable.fromArray runs synchronously here because no scheduler is set, so the
            // list is filled before it is wrapped and returned.
            Observable.fromArray(tag.split(" "))
                    .map(s -> {
                        ChoiceTag choiceTag = new ChoiceTag();
                        choiceTag.setChoice(true);
                        choiceTag.setTagName(s);
                        return choiceTag;
                    }).subscribe(list::add);
        } else {
            ChoiceTag choiceTag = new ChoiceTag();
            choiceTag.setChoice(true);
            choiceTag.setTagName(tag);
            list.add(choiceTag);
        }

        PassDataOfChoiceTag passData = new PassDataOfChoiceTag(list);
        return passData;
    }

    /**
     * Player callbacks. mPopupView is created lazily once and reused, and the isShow check keeps
     * repeated failures from stacking popups.
     */
    private final GeneralVideo.OnVideoListener mVideoListener = new GeneralVideo.OnVideoListener() {
        private BasePopupView mPopupView;

        @Override
        public void onBack() {
            onBackPressed();
        }

        @Override
        public void onCollect() {
            collectOrNot();
        }

        @Override
        public void onGoldBuy(GetVideoModel videoModel) {
            Map<String, String> map = new HashMap<>();
            map.put("blogid", String.valueOf(mVideoId));
            map.put("gold", String.valueOf(videoModel.getData().getGold()));
            // Buys the video with the price from the play model. On success the price is set to
            // "0" and the new play URL is swapped in, then the player is fed again.
            NetService.getDataFromNet(true, "chat/blog/buy", BuyBlogModel.class, new NetService.OnRequestCallback<BuyBlogModel>() {
                @Override
                public void onSuccess(BuyBlogModel buyBlogModel) {
                    mGeneralVideo.post(() -> {
                        videoModel.getData().setGold("0");
                        videoModel.getData().setPlayurl(buyBlogModel.getData().getPlayurl());
                        mGeneralVideo.setData(videoModel, mVideoId, mDetailData.getImgurls(), new HistoryReadDaoModel(mDetailData));
                    });
                }

                @Override
                public void onFail(String msg) {
                    // On failure the message is shown, followed by the limit popup, whose confirm
                    // button opens the VIP screen.
                    ThreadUtils.runOnUiThread(() -> {
                        ToastUtils.showShort(msg);
                        LimitLookVideoPop limitLookVideoPop = new LimitLookVideoPop(proAct);
                        limitLookVideoPop.setOnSureCallback(() -> {
                            GotManagerActivity2.startGotVipActivity(proAct, "-1");
                        });
                        if (mPopupView == null) {
                            mPopupView = new XPopup.Builder(proAct).asCustom(limitLookVideoPop);
                        }
                        if (!mPopupView.isShow()) mPopupView.show();
                    });
                }
            }, map, true);
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPraiseInDetailSuccessEvent(OnPraiseInDetailSuccessEvent event) {
        // Reloads the comments so the inline row reflects a praise made in a detail view.
        getCommentData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFansAddSuccess(OnFunsAddSuccess event) {
        if (UserModelCotrol.getUser() == null) return;
        // Asks for the play address again, but only while a user is logged in.
        getVideoPath();
    }
}
