// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer), not served by any registry: holds only what this app calls.
package com.shuyu.gsyvideoplayer.video.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;

/**
 * A player view's playback state over the shared GSYVideoManager: startPlayLogic goes to
 * "preparing" (onStartPrepared), then "playing" once the manager is prepared (onPrepared; the
 * position starts at seekOnStart), reports progress (percent, ms) to the progress listener and
 * ends with "auto complete" (onAutoComplete).
 */
public abstract class GSYVideoView extends FrameLayout {
    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;

    protected int mCurrentState;
    protected String mUrl;
    protected String mTitle = "";
    protected long mSeekOnStart;
    protected float mSpeed = 1f;
    protected VideoAllCallBack mVideoAllCallBack;
    protected GSYVideoProgressListener mGSYVideoProgressListener;

    public GSYVideoView(Context context) {
        super(context);
        init(context);
    }

    public GSYVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GSYVideoView(Context context, Boolean fullFlag) {
        super(context);
        init(context);
    }

    /** Called by the constructors; subclasses build their views here. */
    protected void init(Context context) {
    }

    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        mUrl = url;
        mTitle = title;
        return true;
    }

    public void setSeekOnStart(long seekOnStart) {
        mSeekOnStart = seekOnStart;
    }

    public void setSpeed(float speed) {
        mSpeed = speed;
    }

    public void setVideoAllCallBack(VideoAllCallBack callBack) {
        mVideoAllCallBack = callBack;
    }

    public void setGSYVideoProgressListener(GSYVideoProgressListener listener) {
        mGSYVideoProgressListener = listener;
    }

    public void startPlayLogic() {
        setStateAndUi(CURRENT_STATE_PREPAREING);
        if (mVideoAllCallBack != null) mVideoAllCallBack.onStartPrepared(mUrl, mTitle, this);
        GSYVideoManager.prepare(this, mUrl, mSpeed);
    }

    /** From the manager: the media is ready. */
    public void onPrepared() {
        if (mCurrentState != CURRENT_STATE_PREPAREING) return;
        setStateAndUi(CURRENT_STATE_PLAYING);
        if (mVideoAllCallBack != null) mVideoAllCallBack.onPrepared(mUrl, mTitle, this);
        GSYVideoManager.seekTo(mSeekOnStart);
        GSYVideoManager.start();
    }

    /** From the manager: the position reached the duration. */
    public void onAutoCompletion() {
        setStateAndUi(CURRENT_STATE_AUTO_COMPLETE);
        if (mVideoAllCallBack != null) mVideoAllCallBack.onAutoComplete(mUrl, mTitle, this);
    }

    /** From the manager: playback was released or taken over by another player. */
    public void onCompletion() {
        setStateAndUi(CURRENT_STATE_NORMAL);
    }

    /** From the manager: the position in ms (duration 0 while unknown). */
    public void onPlayProgress(int position, int duration) {
        int progress = duration > 0 ? (int) (position * 100L / duration) : 0;
        int secProgress = duration > 0 ? 100 : 0;
        setProgressAndTime(progress, secProgress, position, duration);
        if (mGSYVideoProgressListener != null) mGSYVideoProgressListener.onProgress(progress, secProgress, position, duration);
    }

    public void onVideoPause() {
        if (mCurrentState != CURRENT_STATE_PLAYING) return;
        GSYVideoManager.pause();
        setStateAndUi(CURRENT_STATE_PAUSE);
    }

    public void onVideoResume() {
        if (mCurrentState != CURRENT_STATE_PAUSE) return;
        setStateAndUi(CURRENT_STATE_PLAYING);
        GSYVideoManager.start();
    }

    public void seekTo(long position) {
        GSYVideoManager.seekTo(position);
    }

    public int getCurrentState() {
        return mCurrentState;
    }

    public int getCurrentPositionWhenPlaying() {
        return mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PAUSE ? GSYVideoManager.getCurrentPosition() : 0;
    }

    protected void setStateAndUi(int state) {
        mCurrentState = state;
    }

    protected void setProgressAndTime(int progress, int secProgress, int currentTime, int totalTime) {
    }
}
