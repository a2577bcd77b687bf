// Stand-in for the iFlytek speech SDK (com.iflytek.cloud), not served by any registry: holds only what this app calls.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/**
 * A silent synthesizer: startSpeaking reports onSpeakBegin, then the buffer and speaking progress
 * over the given text in ten steps (60 ms per character, on the main looper), then
 * onCompleted(null). Pause holds the progress, resume goes on, stop ends the session without
 * onCompleted. No audio is made.
 */
public class SpeechSynthesizer {
    private static final int STEPS = 10;
    private static final int MS_PER_CHAR = 60;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private SynthesizerListener listener;
    private String text;
    private int step;
    private boolean speaking;
    private boolean paused;
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            step++;
            int begin = text.length() * (step - 1) / STEPS;
            int end = text.length() * step / STEPS;
            listener.onBufferProgress(step * 100 / STEPS, begin, end, null);
            listener.onSpeakProgress(step * 100 / STEPS, begin, end);
            if (step < STEPS) {
                handler.postDelayed(this, stepDelay());
            } else {
                speaking = false;
                listener.onCompleted(null);
            }
        }
    };

    private final Runnable begin = new Runnable() {
        @Override
        public void run() {
            listener.onSpeakBegin();
            handler.removeCallbacks(next);
            if (!paused) handler.postDelayed(next, stepDelay());
        }
    };

    private SpeechSynthesizer() {
    }

    /** Reports onInit(0) on the next main looper turn. */
    public static SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
        SpeechSynthesizer synthesizer = new SpeechSynthesizer();
        if (listener != null) synthesizer.handler.post(() -> listener.onInit(0));
        return synthesizer;
    }

    /** Voice, speed, audio format and the like shape real audio only; accepted and unused here. */
    public boolean setParameter(String key, String value) {
        return true;
    }

    /** Returns 0 when speaking starts, a non-zero error code for an empty text. */
    public int startSpeaking(String text, SynthesizerListener listener) {
        stopSpeaking();
        if (TextUtils.isEmpty(text)) return 20009;
        this.text = text;
        this.listener = listener;
        step = 0;
        speaking = true;
        paused = false;
        handler.post(begin);
        return 0;
    }

    private long stepDelay() {
        return Math.max(1, text.length() * MS_PER_CHAR / STEPS);
    }

    public boolean isSpeaking() {
        return speaking && !paused;
    }

    public void pauseSpeaking() {
        if (!speaking || paused) return;
        paused = true;
        handler.removeCallbacks(next);
        listener.onSpeakPaused();
    }

    public void resumeSpeaking() {
        if (!speaking || !paused) return;
        paused = false;
        listener.onSpeakResumed();
        handler.removeCallbacks(next);
        handler.postDelayed(next, stepDelay());
    }

    public void stopSpeaking() {
        speaking = false;
        paused = false;
        handler.removeCallbacks(begin);
        handler.removeCallbacks(next);
    }

    public boolean destroy() {
        stopSpeaking();
        return true;
    }
}
