/*
 * Mutable holder of one int, writable directly or through setProgress.
 */
package com.zaltatra.booknie.myapp798.event;

public class ProgressEvent {
    public int progress;

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
