// Stand-in for the Qiniu Android SDK 8 upload API (only 7.5.2 is served): holds only what this app calls.
package com.qiniu.android.storage;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

public interface UpCompletionHandler {
    void complete(String key, ResponseInfo info, JSONObject response);
}
