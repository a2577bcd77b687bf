/*
 * Wraps a SampleVideo player in a layout that also holds a purchase panel, an image ad overlay and
 * back, create and share buttons. setData configures the player from a GetVideoModel and starts
 * playback unless an ad is pending. setAdData shows an ad that pauses playback, counts down once a
 * second and resumes playback when it closes. For paid videos a progress listener and a seek-touch
 * listener stop playback at the free preview limit and show the buy panel. Free videos save and
 * restore their position in the "play_location" preferences, keyed by video id.
 */
package com.zaltatra.booknie.myapp798.widget.video;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SPUtils;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.activity.ShareGetActivity;
import com.zaltatra.booknie.myapp798.activity.UploadVideoActivity;
import com.zaltatra.booknie.myapp798.http.SecurityUtils;
import com.zaltatra.booknie.myapp798.model.bean.AdBean;
import com.zaltatra.booknie.myapp798.model.local.HistoryReadDao;
import com.zaltatra.booknie.myapp798.model.local.HistoryReadDaoModel;
import com.zaltatra.booknie.myapp798.model.remote.GetVideoModel;
import com.zaltatra.booknie.myapp798.utils.ButtonOneClickUtil;
import com.zaltatra.booknie.myapp798.utils.ad.ADLoadCallBack;
import com.zaltatra.booknie.myapp798.utils.ad.AdManger;
import com.zaltatra.booknie.myapp798.widget.SampleVideo;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView;

import tv.danmaku.ijk.media.exo2.Exo2PlayerManager;

/**
 * 介绍：普通视频播放控件
 */
public class GeneralVideo extends FrameLayout {

    private SampleVideo mVideo;
    private View mBuyView;
    private View mBackView;
    private View mAdView;
    private ImageView iv_ad;
    private ImageView iv_ad_close;
    private TextView tv_tip;
    private TextView tv_def_buy;
    private TextView tv_create;
    private TextView tv_share;
    private TextView tv_ad_time;
    private OnVideoListener mListener;
    private GetVideoModel mVideoModel;
    /**
     * Full video length in seconds, used only in the buy panel's tip text, so setVideoTime should
     * be called before the panel can appear.
     */
    private int video_time;

    public GeneralVideo(Context context) {
        this(context, null);
    }

    public GeneralVideo(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GeneralVideo(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attaching to this view is what lets initView find the child views with findViewById.
        LayoutInflater.from(context).inflate(R.layout.general_video, this, true);
        initView();
        // Must follow initView, because the listeners dereference the views it looks up.
        initListener();
    }

    private void initView() {
        mVideo = findViewById(R.id.video);
        mBuyView = findViewById(R.id.cl_buy);
        mBackView = findViewById(R.id.iv_back);
        mAdView = findViewById(R.id.cl_ad);

        tv_tip = findViewById(R.id.tv_tip);
        tv_def_buy = findViewById(R.id.tv_num);
        tv_create = findViewById(R.id.tv_create);
        tv_share = findViewById(R.id.tv_share);

        iv_ad = findViewById(R.id.iv_video_ad);
        tv_ad_time = findViewById(R.id.tv_ad_time);
        iv_ad_close = findViewById(R.id.iv_close);
    }

    private void initListener() {

        // The empty listeners make the panel and the ad overlay clickable, so taps on them are
        // consumed rather than passed to views behind.
        mBuyView.setOnClickListener(v -> {
        });

        mBackView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onBack();
            }
        });

        mAdView.setOnClickListener(v -> {
        });

        iv_ad_close.setOnClickListener(v -> closeAd());

        // isFastQuickClick drops repeated taps, so a double tap does not raise two purchase
        // requests.
        tv_def_buy.setOnClickListener(v -> {
            if (ButtonOneClickUtil.isFastQuickClick()) {
                return;
            }
            if (mListener != null) {
                mListener.onGoldBuy(mVideoModel);
            }
        });

        tv_create.setOnClickListener(v -> {
            if (ButtonOneClickUtil.isFastQuickClick()) {
                return;
            }
            UploadVideoActivity.startUploadVideoActivity(getContext());
        });

        tv_share.setOnClickListener(v -> {
            if (ButtonOneClickUtil.isFastQuickClick()) {
                return;
            }
            ShareGetActivity.startShareGetActivity(getContext());
        });

        // Paid videos never allow fast play, and with freeTime 30 the buy panel appears once
        // currentPosition reaches 30000 ms. Before setData runs, video_gold is -1, so the video
        // counts as paid here.
        mVideo.getCurrentPlayer().setGSYVideoProgressListener((progress, secProgress, currentPosition, duration) -> {
            mDuration = duration;
            boolean isFree = video_gold == 0;
            if (!isFree) {
                if (currentPosition >= freeTime * 1000) {
                    mVideo.controlFastPlayEnable(false);
                    showBuyView();
                } else {
                    mVideo.controlFastPlayEnable(false);
                }

            } else {
                mVideo.controlFastPlayEnable(true);
            }
        });

        ((SampleVideo) mVideo.getCurrentPlayer()).setOnSeekTouchLisetner(position -> {
            // position is compared as a percentage. With freeTime 30 and mDuration 120000 the
            // limit is 0.25, so dragging to 25 or beyond shows the buy panel and seeks back to
            // 30000 ms.
            if (video_gold > 0 && position / 100f >= (float) (freeTime * 1000) / mDuration) {
                showBuyView();
                mVideo.seekTo(freeTime * 1000);
            }

        });
    }

    /**
     * Returns true when the player was not fullscreen, so the caller can run its own back
     * handling. Otherwise it leaves fullscreen and returns false, consuming the back press.
     */
    public boolean quitFullScreen() {
        boolean isQuit = mVideo.isIfCurrentIsFullscreen();
        if (isQuit) {
            GSYVideoManager.backFromWindowFull(getContext());
        }
        return !isQuit;
    }

    /**
     * Key suffix for the saved play position; -1 until setData runs.
     */
    private int video_id = -1;
    /**
     * Price in gold: 0 marks a free video, and -1 means setData has not run yet.
     */
    private int video_gold = -1;
    /**
     * Free preview length in seconds; 0 also means not yet loaded, because setData reads it only
     * while it is 0.
     */
    private int freeTime = 0;
    /**
     * Latest duration in ms from the progress listener; it stays 0 until the first progress
     * callback.
     */
    private int mDuration = 0;

    /**
     * Only free videos save their position. A completed video has its key removed, so the next
     * open starts from freeTime instead of the end.
     */
    public void savePlayPosition() {
        try {
            if (video_gold == 0) {
                if (mVideo.getCurrentPlayer().getCurrentState() == GSYVideoView.CURRENT_STATE_AUTO_COMPLETE) {
                    SPUtils.getInstance("play_location").remove("position_" + video_id);
                } else {
                    SPUtils.getInstance("play_location").put("position_" + video_id, mVideo.getCurrentPlayer().getCurrentPositionWhenPlaying());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setData(GetVideoModel model, int videoId, String cover, HistoryReadDaoModel historyModel) {
        try {
            // Selects the Exo2 engine before the options below build the player.
            PlayerFactory.setPlayManager(Exo2PlayerManager.class);
            mVideoModel = model;
            video_id = videoId;
            // The model's playurl is passed through SecurityUtils.ddeDSE before use.
            String videoUrl = SecurityUtils.ddeDSE(model.getData().getPlayurl());
            int videoHeight = model.getData().getVideoheight();
            int videoWidth = model.getData().getVideowidth();
            // A non-numeric gold value throws here, and the catch below then leaves the player
            // unconfigured.
            video_gold = Integer.parseInt(model.getData().getGold());
            if (freeTime == 0) {
                freeTime = model.getData().getFreeTime();
                // A paid video with no free preview shows the buy panel and returns before the
                // player is ever built.
                if (freeTime == 0 && video_gold != 0) {
                    showBuyView();
                    return;
                }
            }
            int position = 0;
            /* 免费视频读取上次播放的位置 */
            if (video_gold == 0) {
                position = SPUtils.getInstance("play_location").getInt("position_" + videoId, 0);
                // With no saved position, playback starts at the free preview offset, for example
                // 10000 ms when freeTime is 10.
                if (position == 0) {
                    position = freeTime * 1000;
                }
            }

            Log.i("GeneralVideo", "setData videoUrl=" + videoUrl);
            Log.i("GeneralVideo", "setData mVideoGold=" + video_gold);
            Log.i("GeneralVideo", "setData seekOnStart=" + position);

            // Portrait videos (height greater than width) enter fullscreen automatically, and the
            // player's callbacks go to mDefVideoCallback.
            mOptionBuilder.setIsTouchWiget(false)
                    .setVideoTitle("")
                    .setUrl(videoUrl)
                    .setSpeed(1)
                    .setNeedShowWifiTip(false)
                    .setRotateViewAuto(true)
                    .setLockLand(true)
                    .setShowFullAnimation(false)
                    .setAutoFullWithSize(videoHeight > videoWidth)
                    .setNeedLockFull(true)
                    .setCacheWithPlay(false)
                    .setEnlargeImageRes(R.mipmap.enlarge)
                    .setShrinkImageRes(R.mipmap.lessen)
                    .setSeekOnStart(position)
                    .setVideoAllCallBack(mDefVideoCallback)
                    .build(mVideo);

            HistoryReadDao.saveDb(historyModel);
            mVideo.setThumb(cover);
            //设置全屏按键功能
            mVideo.getFullscreenButton().setOnClickListener(v -> mVideo.startWindowFullscreen(getContext(), true, true));
            //开始自动播放
            if (!mIsShowAD) {
                // Playback starts here only when no ad is pending; otherwise closeAd or
                // onLoadError starts it later.
                mVideo.getCurrentPlayer().startPlayLogic();
                mVideo.controlFastPlayEnable(true);
            }
            // Hides any buy panel left from an earlier call, for example when data is set again
            // after a purchase.
            mBuyView.setVisibility(GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When a paid video plays to the end, it pauses with fast play disabled and shows the buy
     * panel.
     */
    private final DefVideoCallback mDefVideoCallback = new DefVideoCallback() {
        @Override
        public void onAutoComplete(String url, Object... objects) {
            super.onAutoComplete(url, objects);
            boolean isFree = video_gold == 0;
            if (!isFree) {
                mVideo.controlFastPlayEnable(false);
                showBuyView();
            }
        }
    };

    /**
     * One builder is reused by every setData call.
     */
    private final GSYVideoOptionBuilder mOptionBuilder = new GSYVideoOptionBuilder();

    public void setVideoTime(int videoTime) {
        video_time = videoTime;
    }

    public void setAdData(AdBean data) {
        // Set before the image loads, so a setData call made in the meantime does not start
        // playback.
        mIsShowAD = true;
        AdManger.getInstant().adImgLoad(data, iv_ad, new ADLoadCallBack() {
            @Override
            public void onLoadSuccess(Bitmap bitmap) {
                GSYVideoManager.onPause();
                mAdView.setVisibility(VISIBLE);
                // The countdown starts from the ad's show time and is displayed immediately, for
                // example "5s".
                mADTime = data.getShowTime();
                mIsCloseAD = false;
                tv_ad_time.setText(String.format("%ss", mADTime));
                iv_ad.postDelayed(timeRunnable, 1000);
            }

            @Override
            public void onLoadError() {
                mAdView.setVisibility(GONE);
                mIsShowAD = false;
                // Playback resumes only if the buy panel is not covering the player.
                if (mBuyView.getVisibility() != VISIBLE) {
                    mVideo.getCurrentPlayer().startPlayLogic();
                    mVideo.controlFastPlayEnable(true);
                }
            }
        });
    }

    public void setVideoListener(OnVideoListener l) {
        mListener = l;
    }

    private boolean mIsShowAD = false;
    private boolean mIsCloseAD = false;
    private int mADTime = 5;
    /**
     * Ticks once a second. With a show time of 5 it shows 4 and 3 with the close button disabled,
     * then 2 and 1 with it enabled, and closes the ad at 0. mIsCloseAD stops a tick that is still
     * pending after a manual close.
     */
    private final Runnable timeRunnable = new Runnable() {
        @Override
        public void run() {
            if (mIsCloseAD) {
                return;
            }
            mADTime--;
            if (mADTime == 0) {
                closeAd();
                return;
            }
            if (mADTime <= 2) {
                iv_ad_close.setEnabled(true);
            } else {
                iv_ad_close.setEnabled(false);
            }

            tv_ad_time.setText(String.format("%ss", mADTime));

            iv_ad.postDelayed(this, 1000);
        }
    };

    /**
     * Leaves fullscreen first so the panel inside this view is visible, then pauses playback and
     * fills the tip with the full length, converting video_time from seconds to ms.
     */
    private void showBuyView() {
        Activity activity = ActivityUtils.getTopActivity();
        if (GSYVideoManager.isFullState(activity)) {
            GSYVideoManager.backFromWindowFull(getContext());
        }
        GSYVideoManager.onPause();
        tv_tip.setText(String.format("观看完整版视频 %s", CommonUtil.stringForTime(video_time * 1000)));
        tv_def_buy.setText(String.format("支付%S金币", video_gold));
        mBuyView.setVisibility(VISIBLE);
        mVideo.dismissControl();
    }

    private void closeAd() {
        // Marks the ad closed so the pending countdown tick returns without rescheduling itself.
        mIsCloseAD = true;
        mIsShowAD = false;
        mAdView.setVisibility(GONE);
        if (mBuyView.getVisibility() != VISIBLE) {
            mVideo.getCurrentPlayer().startPlayLogic();
            mVideo.controlFastPlayEnable(true);
        }
    }

    /**
     * Callbacks to the host: onBack fires from the back button, and onGoldBuy fires from the pay
     * button with the current model.
     */
    public interface OnVideoListener {

        void onBack();

        void onGoldBuy(GetVideoModel model);

        void onCollect();
    }

}
