/*
 * Three static wrappers, each calling the android.util.Log method of the same letter with the tag
 * and message unchanged.
 */
package com.veldenia.ccam.utils;

import android.util.Log;

/**
 * The app's log calls, passed to android.util.Log.
 */
public class MyLog {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }
}
