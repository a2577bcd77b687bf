// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer), not served by any registry: holds only what this app calls.
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

/**
 * The player view with its controls, built in code: a black picture area, the cover
 * (mThumbImageViewLayout, shown until playback starts), a play/pause button in the middle, and a
 * bottom bar with the time, a seek bar (dragging it seeks), the duration and the full-screen
 * button (on a full-screen copy it goes back). A subclass may add its own layout (getLayoutId), which is inflated over these.
 */
public class StandardGSYVideoPlayer extends GSYVideoPlayer implements SeekBar.OnSeekBarChangeListener {
    protected RelativeLayout mThumbImageViewLayout;
    protected ImageView mStartButton;
    protected ViewGroup mBottomContainer;
    protected TextView mCurrentTimeTextView;
    protected TextView mTotalTimeTextView;
    protected SeekBar mProgressBar;
    protected ImageView mFullscreenButton;
    private int enlargeImageRes;
    private int shrinkImageRes;

    public StandardGSYVideoPlayer(Context context) {
        super(context);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StandardGSYVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    /** A layout of the subclass, inflated over the built-in controls; 0 for none. */
    public int getLayoutId() {
        // Gives 0, unlike the library, whose standard player gives its own layout resource and
        // builds all its controls from it.
        return 0;
    }

    @Override
    protected void init(Context context) {
        setBackgroundColor(0xFF000000);
        float dp = getResources().getDisplayMetrics().density;
        mThumbImageViewLayout = new RelativeLayout(context);
        addView(mThumbImageViewLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mStartButton = new ImageView(context);
        mStartButton.setImageResource(android.R.drawable.ic_media_play);
        mStartButton.setOnClickListener(v -> clickStartIcon());
        int size = (int) (56 * dp);
        addView(mStartButton, new LayoutParams(size, size, Gravity.CENTER));
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(0x66000000);
        int pad = (int) (8 * dp);
        bar.setPadding(pad, 0, pad, 0);
        mCurrentTimeTextView = timeText(context);
        mProgressBar = new SeekBar(context);
        mProgressBar.setMax(100);
        mProgressBar.setOnSeekBarChangeListener(this);
        mTotalTimeTextView = timeText(context);
        mFullscreenButton = new ImageView(context);
        mFullscreenButton.setPadding(pad, pad, 0, pad);
        bar.addView(mCurrentTimeTextView);
        bar.addView(mProgressBar, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(mTotalTimeTextView);
        bar.addView(mFullscreenButton, new LinearLayout.LayoutParams((int) (40 * dp), (int) (40 * dp)));
        mBottomContainer = bar;
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        // A subclass layout is only added on top of the built-in controls. In the library it
        // replaces the standard layout, and the controls are looked up in it by id, so views in
        // this layout with the library's ids are not wired to anything here.
        if (getLayoutId() != 0) inflate(context, getLayoutId(), this);
    }

    private TextView timeText(Context context) {
        TextView view = new TextView(context);
        view.setTextColor(0xFFFFFFFF);
        view.setTextSize(12);
        view.setText(CommonUtil.stringForTime(0));
        return view;
    }

    private void clickStartIcon() {
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            onVideoPause();
            if (mVideoAllCallBack != null) mVideoAllCallBack.onClickStop(mUrl, mTitle, this);
        } else if (mCurrentState == CURRENT_STATE_PAUSE) {
            onVideoResume();
            if (mVideoAllCallBack != null) mVideoAllCallBack.onClickResume(mUrl, mTitle, this);
        } else if (mCurrentState != CURRENT_STATE_PREPAREING && mUrl != null) {
            if (mVideoAllCallBack != null) mVideoAllCallBack.onClickStartIcon(mUrl, mTitle, this);
            startPlayLogic();
        }
    }

    /** Puts a cover view (e.g. an ImageView) into mThumbImageViewLayout. */
    public void setThumbImageView(View view) {
        mThumbImageViewLayout.removeAllViews();
        mThumbImageViewLayout.addView(view, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ImageView getFullscreenButton() {
        return mFullscreenButton;
    }

    public void setEnlargeImageRes(int res) {
        enlargeImageRes = res;
        updateFullscreenButton();
    }

    public void setShrinkImageRes(int res) {
        shrinkImageRes = res;
        updateFullscreenButton();
    }

    private void updateFullscreenButton() {
        int res = mIfCurrentIsFullscreen ? shrinkImageRes : enlargeImageRes;
        if (res != 0) mFullscreenButton.setImageResource(res);
    }

    @Override
    protected void cloneParams(GSYBaseVideoPlayer from, GSYBaseVideoPlayer to) {
        super.cloneParams(from, to);
        StandardGSYVideoPlayer source = (StandardGSYVideoPlayer) from;
        StandardGSYVideoPlayer target = (StandardGSYVideoPlayer) to;
        target.enlargeImageRes = source.enlargeImageRes;
        target.shrinkImageRes = source.shrinkImageRes;
        target.updateFullscreenButton();
        if (target.mIfCurrentIsFullscreen) {
            target.mFullscreenButton.setOnClickListener(v -> GSYVideoManager.backFromWindowFull(v.getContext()));
        }
    }

    /** Hides the play button and the bottom bar. */
    protected void hideAllWidget() {
        mStartButton.setVisibility(INVISIBLE);
        mBottomContainer.setVisibility(INVISIBLE);
    }

    @Override
    protected void setStateAndUi(int state) {
        super.setStateAndUi(state);
        boolean playing = state == CURRENT_STATE_PLAYING;
        mStartButton.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        mThumbImageViewLayout.setVisibility(state == CURRENT_STATE_NORMAL || state == CURRENT_STATE_PREPAREING ? VISIBLE : INVISIBLE);
        if (state == CURRENT_STATE_NORMAL) setProgressAndTime(0, 0, 0, 0);
    }

    @Override
    protected void setProgressAndTime(int progress, int secProgress, int currentTime, int totalTime) {
        mProgressBar.setProgress(progress);
        mProgressBar.setSecondaryProgress(secProgress);
        mCurrentTimeTextView.setText(CommonUtil.stringForTime(currentTime));
        mTotalTimeTextView.setText(CommonUtil.stringForTime(totalTime));
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /** A drag on the seek bar seeks to that share of the duration (when it is known). */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int duration = GSYVideoManager.getDuration();
        if (duration > 0) seekTo((long) seekBar.getProgress() * duration / 100);
        if (mVideoAllCallBack != null) mVideoAllCallBack.onClickSeekbar(mUrl, mTitle, this);
    }
}
