/*
 * Reports an ad event by sending a GET request to the given URL and only writing the outcome to
 * the log; isShow just picks whether the log line calls it a display or a click.
 */
package com.zaltatra.booknie.myapp798.utils;

import android.text.TextUtils;

import com.blankj.utilcode.util.LogUtils;
import com.zaltatra.booknie.myapp798.http.AdZHttpGet;

import org.json.JSONException;

public class AdZShowTools {

    public static void submit(String url, boolean isShow) {


        // An empty or null URL is logged and dropped before any request is made.
        if (TextUtils.isEmpty(url)) {
            LogUtils.e("=====>地址为空");
            return;
        }
        // Both extra arguments are empty, and the response is only logged, so a failed report has
        // no effect on the caller.
        AdZHttpGet.executeStart(url, "", "", new AdZHttpGet.ICall() {
            @Override
            public void onComplete(String response) throws JSONException {
                LogUtils.e("=====>" + url + (isShow ? "==展示" : "==点击") + "======" + response);
            }

            @Override
            public void onError(String e) {
                LogUtils.e("=====>上传失败");
            }
        });
    }
}
