/*
 * Implements the player's VideoAllCallBack with empty bodies, so a subclass can override only the
 * events it needs, as GeneralVideo does for onAutoComplete. Each method receives the video URL
 * plus the player's extra arguments and ignores both.
 */
package com.zaltatra.booknie.myapp798.widget.video;

import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;

/**
 * 介绍：播放器回调默认
 */
public class DefVideoCallback implements VideoAllCallBack {
    /**
     * Like every method here, does nothing, so an anonymous subclass inherits a no-op unless it
     * overrides this event.
     */
    public void onStartPrepared(String url, Object... objects) {

    }

    public void onPrepared(String url, Object... objects) {

    }

    public void onClickStartIcon(String url, Object... objects) {

    }

    public void onClickStartError(String url, Object... objects) {

    }

    public void onClickStop(String url, Object... objects) {

    }

    public void onClickStopFullscreen(String url, Object... objects) {

    }

    public void onClickResume(String url, Object... objects) {

    }

    public void onClickResumeFullscreen(String url, Object... objects) {

    }

    public void onClickSeekbar(String url, Object... objects) {

    }

    public void onClickSeekbarFullscreen(String url, Object... objects) {

    }

    /**
     * GeneralVideo overrides this event to pause paid videos and show its purchase panel when
     * playback runs to the end.
     */
    public void onAutoComplete(String url, Object... objects) {

    }

    public void onEnterFullscreen(String url, Object... objects) {

    }

    public void onQuitFullscreen(String url, Object... objects) {

    }

    public void onEnterSmallWidget(String url, Object... objects) {

    }

    public void onQuitSmallWidget(String url, Object... objects) {

    }

    public void onTouchScreenSeekVolume(String url, Object... objects) {

    }

    public void onTouchScreenSeekPosition(String url, Object... objects) {

    }

    public void onTouchScreenSeekLight(String url, Object... objects) {

    }

    /**
     * A playback error has no effect unless a subclass overrides this method.
     */
    public void onPlayError(String url, Object... objects) {

    }

    public void onClickStartThumb(String url, Object... objects) {

    }

    public void onClickBlank(String url, Object... objects) {

    }

    public void onClickBlankFullscreen(String url, Object... objects) {

    }

    public void onComplete(String url, Object... objects) {

    }
}
