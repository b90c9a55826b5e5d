/*
 * Wraps one process-wide SharedPreferences instance, the app's default preferences, behind static
 * typed read and write helpers. initSharedPreferences must run before any other method, because
 * each helper reads the shared field directly and throws NullPointerException while it is null.
 * Writes use apply, so later reads see them at once while the save to disk happens in the
 * background.
 */
package com.veldenia.ccam.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SharedPreferencesUtil {

    /**
     * SharedPreferences
     */
    private volatile static SharedPreferences mSharedPreferences;

    /**
     * 初始化SharedPreferences、
     */
    public static synchronized SharedPreferences initSharedPreferences(Context context) {
        // The synchronized null check keeps the first call's instance; later calls with other
        // contexts get that same instance back.
        if (mSharedPreferences == null) {
            mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        }
        return mSharedPreferences;
    }

    /**
     * 存储数据
     */

    public static void writeString(String key, String value) {
        // Each write opens its own editor and applies it, so a change to several keys becomes
        // several separate commits.
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * 读取数据
     */
    public static String getString(String key) {
        // A missing key reads as an empty string; the int and boolean getters without a default
        // give 0 and false in the same way.
        return getString(key, "");
    }

    /**
     * 读取数据
     */
    public static String getString(String key, String defString) {
        return mSharedPreferences.getString(key, defString);
    }

    /**
     * 存储数据
     */

    public static void writeInt(String key, int value) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    /**
     * 读取数据
     */
    public static int getInt(String key) {
        return getInt(key, 0);
    }

    /**
     * 读取数据
     */
    public static int getInt(String key, int defInt) {
        return mSharedPreferences.getInt(key, defInt);
    }

    /**
     * 存储数据
     */

    public static void writeBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    /**
     * 读取数据
     */
    public static boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    /**
     * 读取数据
     */
    public static boolean getBoolean(String key, boolean defBoolean) {
        return mSharedPreferences.getBoolean(key, defBoolean);
    }

    /**
     * 存储数据
     */

    public static void writeLong(String key, long value) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    /**
     * 读取数据
     */
    public static Long getLong(String key) {
        // There is no overload with a caller-supplied default here; a missing key gives 0, boxed
        // into a Long.
        return mSharedPreferences.getLong(key, 0);
    }

}
