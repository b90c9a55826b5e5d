package com.veldenia.wificamera.utils;

import android.util.Log;

/**
 * Log of the Wi-Fi camera library, over android.util.Log.
 */
public class ILog {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
