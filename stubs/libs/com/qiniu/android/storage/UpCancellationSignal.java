// Stand-in for the Qiniu Android SDK 8 upload API (only 7.5.2 is served): holds only what this app calls.
package com.qiniu.android.storage;

public interface UpCancellationSignal {
    boolean isCancelled();
}
