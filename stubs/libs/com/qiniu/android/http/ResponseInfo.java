// Stand-in for the Qiniu Android SDK 8 upload API (only 7.5.2 is served): holds only what this app calls.
package com.qiniu.android.http;

/** Outcome of one upload request: HTTP status (-1 when the request failed), request id and error. */
public final class ResponseInfo {
    public final int statusCode;
    public final String reqId;
    public final String error;

    public ResponseInfo(int statusCode, String reqId, String error) {
        this.statusCode = statusCode;
        this.reqId = reqId;
        this.error = error;
    }

    public boolean isOK() {
        return statusCode == 200;
    }

    @Override
    public String toString() {
        return "{ResponseInfo:" + reqId + ", status:" + statusCode + ", error:" + error + "}";
    }
}
