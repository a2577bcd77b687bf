// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer), not served by any registry: holds only what this app calls.
package com.shuyu.gsyvideoplayer;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;

import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView;

import java.util.HashMap;

/**
 * The one shared media player, without decoding, and the player view it reports to (the last one
 * started, or its full-screen copy). prepare reports onPrepared on the next main looper turn;
 * while started, the position advances in real time and is reported every second. The duration is
 * read from the media's metadata in the background when it can be (0 = unknown: the position
 * keeps advancing); at the duration playback ends with onAutoCompletion.
 */
public class GSYVideoManager {
    private static final int TICK_MS = 1000;
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static GSYVideoView listener;
    private static GSYVideoPlayer fullPlayer;
    private static String url;
    private static float speed = 1f;
    private static int position;
    private static int duration;
    private static final Runnable tick = new Runnable() {
        @Override
        public void run() {
            position += (int) (TICK_MS * speed);
            if (duration > 0 && position >= duration) {
                position = duration;
                listener.onPlayProgress(position, duration);
                listener.onAutoCompletion();
                return;
            }
            listener.onPlayProgress(position, duration);
            handler.postDelayed(this, TICK_MS);
        }
    };

    /** Opens the media for the view; a view that played before is reset. */
    public static void prepare(GSYVideoView view, String mediaUrl, float playSpeed) {
        releaseMediaPlayer();
        if (listener != null && listener != view) listener.onCompletion();
        listener = view;
        url = mediaUrl;
        speed = playSpeed;
        readDuration(mediaUrl);
        handler.post(() -> {
            if (listener == view && mediaUrl != null && mediaUrl.equals(url)) view.onPrepared();
        });
    }

    private static void readDuration(String mediaUrl) {
        new Thread(() -> {
            int found = 0;
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                if (mediaUrl.startsWith("http")) retriever.setDataSource(mediaUrl, new HashMap<>());
                else retriever.setDataSource(mediaUrl);
                String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                if (value != null) found = Integer.parseInt(value);
                retriever.release();
            } catch (Exception ignored) {
                // no metadata: the duration stays unknown
            }
            if (found > 0) {
                int result = found;
                handler.post(() -> {
                    if (mediaUrl.equals(url)) duration = result;
                });
            }
        }).start();
    }

    public static void start() {
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, TICK_MS);
    }

    public static void pause() {
        handler.removeCallbacks(tick);
    }

    public static void seekTo(long to) {
        position = (int) (duration > 0 ? Math.min(to, duration) : to);
        if (listener != null) listener.onPlayProgress(position, duration);
    }

    public static int getCurrentPosition() {
        return position;
    }

    public static int getDuration() {
        return duration;
    }

    public static GSYVideoView listener() {
        return listener;
    }

    public static void setListener(GSYVideoView view) {
        listener = view;
    }

    public static void releaseMediaPlayer() {
        handler.removeCallbacksAndMessages(null);
        url = null;
        position = 0;
        duration = 0;
    }

    public static GSYVideoPlayer getFullPlayer() {
        return fullPlayer;
    }

    public static void setFullPlayer(GSYVideoPlayer player) {
        fullPlayer = player;
    }

    public static void onPause() {
        if (listener != null) listener.onVideoPause();
    }

    public static void onResume() {
        if (listener != null) listener.onVideoResume();
    }

    public static void releaseAllVideos() {
        if (listener != null) listener.onCompletion();
        listener = null;
        releaseMediaPlayer();
    }

    /** Closes the full-screen copy and hands playback back to its player; false when none is shown. */
    public static boolean backFromWindowFull(Context context) {
        if (fullPlayer == null) return false;
        GSYVideoPlayer full = fullPlayer;
        fullPlayer = null;
        full.clearFullscreenLayout();
        return true;
    }

    public static boolean isFullState(Activity activity) {
        if (fullPlayer == null || activity == null) return false;
        Context context = fullPlayer.getContext();
        while (!(context instanceof Activity)) context = ((ContextWrapper) context).getBaseContext();
        return context == activity;
    }
}
