// Stand-in for the iFlytek speech SDK (com.iflytek.cloud), not served by any registry: holds only what this app calls.
package com.iflytek.cloud;

import android.content.Context;

/**
 * The SDK's set-up with "appid=..." parameters; this stand-in keeps nothing from it.
 */
public class SpeechUtility {
    private static SpeechUtility utility;

    public static synchronized SpeechUtility createUtility(Context context, String params) {
        if (utility == null) utility = new SpeechUtility();
        return utility;
    }
}
