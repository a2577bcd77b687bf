/*
 * Wraps Android Base64: decoding accepts line breaks, while encoding uses NO_WRAP so the result is
 * a single line.
 */
package com.zaltatra.booknie.myapp798.utils;

import android.util.Base64;

public class Base64Utils {

    public static byte[] decode(String str) {
        return Base64.decode(str, Base64.DEFAULT);
    }

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
