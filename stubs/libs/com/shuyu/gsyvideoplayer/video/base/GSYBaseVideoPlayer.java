// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer), not served by any registry: holds only what this app calls.
package com.shuyu.gsyvideoplayer.video.base;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.shuyu.gsyvideoplayer.GSYVideoManager;

/**
 * Full screen: startWindowFullscreen makes a copy of this player (same class, constructor
 * (Context, Boolean)) over the whole activity content, gives it this player's parameters and
 * state (cloneParams) and lets it show the playback; GSYVideoManager.backFromWindowFull removes
 * the copy and hands everything back. getCurrentPlayer() is the copy while it is shown.
 */
public abstract class GSYBaseVideoPlayer extends GSYVideoView {
    protected boolean mIfCurrentIsFullscreen;
    GSYBaseVideoPlayer normalPlayer;

    public GSYBaseVideoPlayer(Context context) {
        super(context);
    }

    public GSYBaseVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GSYBaseVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public GSYBaseVideoPlayer getCurrentPlayer() {
        GSYVideoPlayer full = getFullWindowPlayer();
        return full != null ? full : this;
    }

    /** The full-screen copy of this player (or this player when it is the copy); null when none. */
    public GSYVideoPlayer getFullWindowPlayer() {
        GSYVideoPlayer full = GSYVideoManager.getFullPlayer();
        return full != null && (full == this || full.normalPlayer == this) ? full : null;
    }

    public boolean isIfCurrentIsFullscreen() {
        return mIfCurrentIsFullscreen;
    }

    /** actionBar / statusBar: whether the bars stay; this stand-in leaves them as they are. */
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        if (getFullWindowPlayer() != null) return getFullWindowPlayer();
        while (!(context instanceof Activity)) context = ((ContextWrapper) context).getBaseContext();
        GSYVideoPlayer full;
        try {
            full = (GSYVideoPlayer) getClass().getConstructor(Context.class, Boolean.class).newInstance(context, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(getClass().getName() + " needs a public (Context, Boolean) constructor", e);
        }
        full.mIfCurrentIsFullscreen = true;
        full.normalPlayer = this;
        GSYVideoManager.setFullPlayer(full);
        ((ViewGroup) ((Activity) context).findViewById(android.R.id.content)).addView(full,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        cloneParams(this, full);
        if (GSYVideoManager.listener() == this) GSYVideoManager.setListener(full);
        if (mVideoAllCallBack != null) mVideoAllCallBack.onEnterFullscreen(mUrl, mTitle, full);
        return full;
    }

    /** On the full-screen copy (GSYVideoManager.backFromWindowFull): removes it, its player takes over. */
    public void clearFullscreenLayout() {
        ((ViewGroup) getParent()).removeView(this);
        cloneParams(this, normalPlayer);
        if (GSYVideoManager.listener() == this) GSYVideoManager.setListener(normalPlayer);
        if (mVideoAllCallBack != null) mVideoAllCallBack.onQuitFullscreen(mUrl, mTitle, normalPlayer);
    }

    /** Copies what a player was given (source, callbacks, listeners) and its state. */
    protected void cloneParams(GSYBaseVideoPlayer from, GSYBaseVideoPlayer to) {
        to.mUrl = from.mUrl;
        to.mTitle = from.mTitle;
        to.mSeekOnStart = from.mSeekOnStart;
        to.mSpeed = from.mSpeed;
        to.mVideoAllCallBack = from.mVideoAllCallBack;
        to.mGSYVideoProgressListener = from.mGSYVideoProgressListener;
        to.setStateAndUi(from.mCurrentState);
        to.onPlayProgressShown();
    }

    /** Shows the shared player's current position without telling the progress listener. */
    private void onPlayProgressShown() {
        int duration = GSYVideoManager.getDuration();
        int position = GSYVideoManager.getCurrentPosition();
        setProgressAndTime(duration > 0 ? (int) (position * 100L / duration) : 0, duration > 0 ? 100 : 0, position, duration);
    }
}
