/*
 * Receives the decoded response string, or an error code and a message.
 */
package com.zaltatra.booknie.myapp798.http;

import org.json.JSONException;

public interface NetCallBack {
    void onComplete(String r) throws JSONException;

    void onError(int code, String msg);
}
