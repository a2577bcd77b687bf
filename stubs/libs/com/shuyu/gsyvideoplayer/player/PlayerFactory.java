// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer), not served by any registry: holds only what this app calls.
package com.shuyu.gsyvideoplayer.player;

public class PlayerFactory {

    /** This stand-in decodes nothing, so the chosen decoder class changes nothing. */
    public static void setPlayManager(Class<?> playManager) {
    }
}
