// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer), not served by any registry: holds only what this app calls.
package com.shuyu.gsyvideoplayer.listener;

public interface GSYVideoProgressListener {
    /** progress and secProgress in percent, currentPosition and duration in ms. */
    void onProgress(int progress, int secProgress, int currentPosition, int duration);
}
