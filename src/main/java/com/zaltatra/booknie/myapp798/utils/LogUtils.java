/*
 * Writes debug, error and info messages under one tag, so filtering logcat by that tag shows all
 * of them.
 */
package com.zaltatra.booknie.myapp798.utils;

import android.util.Log;

import com.zaltatra.booknie.BuildConfig;

/** Logcat output in debug builds only. */
public class LogUtils {
    private static final String TAG = "booknie";

    public static void d(String msg) {
        // String.valueOf turns a null msg into the text null, so a null message still logs.
        if (BuildConfig.DEBUG) Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        if (BuildConfig.DEBUG) Log.e(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        if (BuildConfig.DEBUG) Log.i(TAG, String.valueOf(msg));
    }
}
