/*
 * Opens links outside the app.
 */
package com.zaltatra.booknie.myapp798.utils;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;

public class JumpUtils {

    /** Opens the url in the device's browser. */
    public static void goOutBrowser(String url) {
        if (TextUtils.isEmpty(url)) {
            ToastUtils.showShort("链接地址为空");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Required because the application context, not an activity, starts this intent.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            Utils.getApp().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showShort("没有可以打开链接的浏览器");
        }
    }
}
