// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer), not served by any registry: holds only what this app calls.
package com.shuyu.gsyvideoplayer.listener;

/**
 * Player events; objects[0] is the title and objects[1] the player.
 */
public interface VideoAllCallBack {
    void onStartPrepared(String url, Object... objects);

    void onPrepared(String url, Object... objects);

    void onClickStartIcon(String url, Object... objects);

    void onClickStop(String url, Object... objects);

    void onClickResume(String url, Object... objects);

    void onClickSeekbar(String url, Object... objects);

    void onAutoComplete(String url, Object... objects);

    void onEnterFullscreen(String url, Object... objects);

    void onQuitFullscreen(String url, Object... objects);
}
