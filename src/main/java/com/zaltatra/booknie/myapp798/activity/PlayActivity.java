package com.zaltatra.booknie.myapp798.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.UserModelCotrol;
import com.zaltatra.booknie.myapp798.base.BaseAct;
import com.zaltatra.booknie.myapp798.event.OnBuyedVideoEvent;
import com.zaltatra.booknie.myapp798.event.OnVipSuccessMineEvent;
import com.zaltatra.booknie.myapp798.helper.FunsManagerHelper;
import com.zaltatra.booknie.myapp798.http.NetService;
import com.zaltatra.booknie.myapp798.http.SecurityUtils;
import com.zaltatra.booknie.myapp798.model.local.HistoryReadDao;
import com.zaltatra.booknie.myapp798.model.local.HistoryReadDaoModel;
import com.zaltatra.booknie.myapp798.model.local.OnFunsAddSuccess;
import com.zaltatra.booknie.myapp798.model.remote.BuyBlogModel;
import com.zaltatra.booknie.myapp798.model.remote.GetVideoModel;
import com.zaltatra.booknie.myapp798.utils.ButtonOneClickUtil;
import com.zaltatra.booknie.myapp798.widget.LimitLookVideoPop;
import com.zaltatra.booknie.myapp798.widget.SampleVideo;
import com.zaltatra.booknie.myapp798.widget.video.DefVideoCallback;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.danmaku.ijk.media.exo2.Exo2PlayerManager;

/**
 * Full-screen player for a video post. A video is locked while it costs gold (gold > 0) or is
 * fans-only and the viewer is not a fan. A locked video plays its first freeTime seconds (none when
 * freeTime is 0) and then shows the lock prompt: pay the gold through chat/blog/buy, or join the
 * author's fan group. Seeking is disabled while locked.
 */
public class PlayActivity extends BaseAct {
    private SampleVideo mVideo;
    private View mLockView;
    private TextView mTvLockTip, mTvLockBuy;

    private String mBlogId;
    /**
     * Decrypted play address. Buying or joining the fan group replaces it with the one the server
     * returns then.
     */
    private String mPlayUrl;
    private int mGold;
    private int mVideoHeight;
    private int mVideoWidth;
    /**
     * Seconds of a locked video that may be watched.
     */
    private int mFreeTime;
    private boolean mIsFuns;
    private HistoryReadDaoModel mItem;
    private long mDuration;
    private BasePopupView mLimitPopup;

    public static void startPlayActivity(Activity ctx, String blogId, String playUrl, int gold, int videoHeight, int videoWidth, HistoryReadDaoModel item, boolean isFuns, int freeTime) {
        Intent intent = new Intent(ctx, PlayActivity.class);
        intent.putExtra("blogId", blogId);
        intent.putExtra("playUrl", playUrl);
        intent.putExtra("gold", gold);
        intent.putExtra("videoHeight", videoHeight);
        intent.putExtra("videoWidth", videoWidth);
        intent.putExtra("item", item);
        intent.putExtra("isFuns", isFuns);
        intent.putExtra("freeTime", freeTime);
        ctx.startActivity(intent);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_play;
    }

    @Override
    public void initView() {
        Intent intent = getIntent();
        mBlogId = intent.getStringExtra("blogId");
        mPlayUrl = intent.getStringExtra("playUrl");
        mGold = intent.getIntExtra("gold", 0);
        mVideoHeight = intent.getIntExtra("videoHeight", 0);
        mVideoWidth = intent.getIntExtra("videoWidth", 0);
        mItem = (HistoryReadDaoModel) intent.getSerializableExtra("item");
        mIsFuns = intent.getBooleanExtra("isFuns", false);
        mFreeTime = intent.getIntExtra("freeTime", 0);

        mVideo = findViewById(R.id.video);
        mLockView = findViewById(R.id.ll_play_lock);
        mTvLockTip = findViewById(R.id.tv_play_lock_tip);
        mTvLockBuy = findViewById(R.id.tv_play_lock_buy);

        registerEventBus();
        HistoryReadDao.saveDb(mItem);
        PlayerFactory.setPlayManager(Exo2PlayerManager.class);
        mVideo.setThumb(mItem.getImgurls());
        if (isLocked() && mFreeTime == 0) {
            showLockView();
        } else {
            play(0);
        }
    }

    @Override
    public void initListener() {
        findViewById(R.id.tv_play_back).setOnClickListener(v -> onBackPressed());
        mVideo.getFullscreenButton().setOnClickListener(v -> mVideo.startWindowFullscreen(this, true, true));
        // currentPosition is in ms and freeTime in s: freeTime 30 locks at 30000 ms.
        mVideo.getCurrentPlayer().setGSYVideoProgressListener((progress, secProgress, currentPosition, duration) -> {
            mDuration = duration;
            if (isLocked() && currentPosition >= mFreeTime * 1000L) {
                showLockView();
            }
        });
        // position is the seek bar percentage. Seeking past the free share of a locked video goes
        // back to its end and locks.
        ((SampleVideo) mVideo.getCurrentPlayer()).setOnSeekTouchLisetner(position -> {
            if (isLocked() && mDuration > 0 && position / 100f >= mFreeTime * 1000f / mDuration) {
                mVideo.seekTo(mFreeTime * 1000L);
                showLockView();
            }
        });
        mTvLockBuy.setOnClickListener(v -> {
            if (ButtonOneClickUtil.isFastQuickClick()) return;
            if (needFans()) {
                joinFans();
            } else {
                buyVideo();
            }
        });
    }

    private boolean needFans() {
        return mItem.getIsfans() == 1 && !mIsFuns;
    }

    private boolean isLocked() {
        return mGold > 0 || needFans();
    }

    private void play(int seekOnStart) {
        new GSYVideoOptionBuilder()
                .setIsTouchWiget(false)
                .setVideoTitle("")
                .setUrl(mPlayUrl)
                .setSpeed(1)
                .setNeedShowWifiTip(false)
                .setRotateViewAuto(true)
                .setLockLand(true)
                .setShowFullAnimation(false)
                .setAutoFullWithSize(mVideoHeight > mVideoWidth)
                .setNeedLockFull(true)
                .setCacheWithPlay(false)
                .setEnlargeImageRes(R.mipmap.enlarge)
                .setShrinkImageRes(R.mipmap.lessen)
                .setSeekOnStart(seekOnStart)
                .setVideoAllCallBack(mVideoCallback)
                .build(mVideo);
        mVideo.controlFastPlayEnable(!isLocked());
        mVideo.getCurrentPlayer().startPlayLogic();
    }

    /**
     * Leaves full screen so the prompt is visible, pauses, and offers what the video still needs:
     * the fan group first, then the gold.
     */
    private void showLockView() {
        if (GSYVideoManager.isFullState(this)) {
            GSYVideoManager.backFromWindowFull(this);
        }
        GSYVideoManager.onPause();
        mVideo.controlFastPlayEnable(false);
        mVideo.dismissControl();
        if (needFans()) {
            mTvLockTip.setText("粉丝专属视频，加入粉丝团观看完整版");
            mTvLockBuy.setText("加入粉丝团");
        } else {
            mTvLockTip.setText(String.format("观看完整版视频 %s", CommonUtil.stringForTime(mItem.getVideotime() * 1000)));
            mTvLockBuy.setText(String.format("支付%s金币", mGold));
        }
        mLockView.setVisibility(View.VISIBLE);
    }

    /**
     * Plays on from the end of the free part once nothing locks the video any more.
     */
    private void unlockOrPrompt() {
        if (isLocked()) {
            showLockView();
            return;
        }
        mLockView.setVisibility(View.GONE);
        play(mFreeTime * 1000);
    }

    private void buyVideo() {
        showLoadingPop("");
        Map<String, String> map = new HashMap<>();
        map.put("blogid", mBlogId);
        map.put("gold", String.valueOf(mGold));
        NetService.getDataFromNet(true, "chat/blog/buy", BuyBlogModel.class, new NetService.OnRequestCallback<BuyBlogModel>() {
            @Override
            public void onSuccess(BuyBlogModel model) {
                dismissLoadingPop();
                // The server returns the new balance and the encrypted address of the full video.
                UserModelCotrol.getUserModel().getData().setGold(model.getData().getGold());
                EventBus.getDefault().post(new OnVipSuccessMineEvent());
                EventBus.getDefault().post(new OnBuyedVideoEvent(mBlogId));
                try {
                    mPlayUrl = SecurityUtils.ddeDSE(model.getData().getPlayurl());
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                mGold = 0;
                unlockOrPrompt();
            }

            @Override
            public void onFail(String msg) {
                dismissLoadingPop();
                ToastUtils.showShort(msg);
                // One popup is kept, so repeated failures do not stack them. Its buy button leads
                // to the recharge screen.
                if (mLimitPopup == null) {
                    LimitLookVideoPop limitLookVideoPop = new LimitLookVideoPop(proAct);
                    limitLookVideoPop.setOnSureCallback(() -> GotManagerActivity2.startGotVipActivity(proAct, "-1"));
                    mLimitPopup = new XPopup.Builder(proAct).asCustom(limitLookVideoPop);
                }
                if (!mLimitPopup.isShow()) mLimitPopup.show();
            }
        }, map, true);
    }

    /**
     * Opens the author's fan-group popup. Joining posts OnFunsAddSuccess; a viewer who already is
     * a fan is taken as one at once.
     */
    private void joinFans() {
        new FunsManagerHelper(this).dealFunsState(mItem.getUserimg(), mItem.getNickname(), String.valueOf(mItem.getUserid()), new FunsManagerHelper.OnFunsStateCallback() {
            @Override
            public void isFuns() {
                onFansConfirmed();
            }

            @Override
            public void notFuns() {
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFansAddSuccess(OnFunsAddSuccess event) {
        if (needFans()) onFansConfirmed();
    }

    /**
     * Fetches the play state again, since the address and gold the server gives a fan can differ.
     */
    private void onFansConfirmed() {
        NetService.adjustPayState(mBlogId, new NetService.OnRequestCallback<GetVideoModel>() {
            @Override
            public void onSuccess(GetVideoModel model) {
                try {
                    mPlayUrl = SecurityUtils.ddeDSE(model.getData().getPlayurl());
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                mIsFuns = true;
                mGold = Integer.parseInt(model.getData().getGold());
                mFreeTime = model.getData().getFreeTime();
                unlockOrPrompt();
            }

            @Override
            public void onFail(String tip) {
            }
        });
    }

    private final DefVideoCallback mVideoCallback = new DefVideoCallback() {
        @Override
        public void onAutoComplete(String url, Object... objects) {
            super.onAutoComplete(url, objects);
            // A locked video may be served as a short preview, so its end also locks.
            if (isLocked()) showLockView();
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        GSYVideoManager.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mLockView.getVisibility() != View.VISIBLE) {
            GSYVideoManager.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unRegisterEventBus();
        GSYVideoManager.releaseAllVideos();
    }

    @Override
    public void onBackPressed() {
        if (GSYVideoManager.isFullState(this)) {
            GSYVideoManager.backFromWindowFull(this);
            return;
        }
        super.onBackPressed();
    }
}
