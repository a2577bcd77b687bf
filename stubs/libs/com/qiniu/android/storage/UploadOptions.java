// Stand-in for the Qiniu Android SDK 8 upload API (only 7.5.2 is served): holds only what this app calls.
package com.qiniu.android.storage;

import java.util.Map;

/** Per-upload options; the form upload uses the MIME type and the progress handler. */
public final class UploadOptions {
    final String mimeType;
    final UpProgressHandler progressHandler;

    public UploadOptions(Map<String, String> params, String mimeType, boolean checkCrc,
                         UpProgressHandler progressHandler, UpCancellationSignal cancellationSignal) {
        this.mimeType = mimeType;
        this.progressHandler = progressHandler;
    }
}
