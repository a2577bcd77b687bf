// Stand-in for GSYVideoPlayer's ExoPlayer module (tv.danmaku.ijk.media.exo2), not served by any registry: holds only what this app calls.
package tv.danmaku.ijk.media.exo2;

/**
 * Names the ExoPlayer decoder for PlayerFactory.setPlayManager.
 */
public class Exo2PlayerManager {
}
