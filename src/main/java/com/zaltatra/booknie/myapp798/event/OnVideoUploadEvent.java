/*
 * Carries one public boolean isUploading, fixed by its only constructor.
 */
package com.zaltatra.booknie.myapp798.event;

public class OnVideoUploadEvent {
    public boolean isUploading;

    public OnVideoUploadEvent(boolean isUploading) {
        this.isUploading = isUploading;
    }

}
