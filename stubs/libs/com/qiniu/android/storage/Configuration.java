// Stand-in for the Qiniu Android SDK 8 upload API (only 7.5.2 is served): holds only what this app calls.
package com.qiniu.android.storage;

/**
 * Upload settings. The resumable-upload settings are accepted as the SDK takes them; this stand-in
 * always does a form upload, so they change nothing.
 */
public final class Configuration {
    public static final int RESUME_UPLOAD_VERSION_V2 = 1;

    private Configuration() {
    }

    public static class Builder {
        public Builder resumeUploadVersion(int version) {
            return this;
        }

        public Builder useConcurrentResumeUpload(boolean use) {
            return this;
        }

        public Builder concurrentTaskCount(int count) {
            return this;
        }

        public Configuration build() {
            return new Configuration();
        }
    }
}
