package com.veldenia.ccam.utils;

import android.content.Context;

/**
 * Remembers the media urls played lately, each with the time it was saved, in the preferences
 * file "recent_media".
 */
public class RecentMediaStorage {
    private static final String PREFS_NAME = "recent_media";

    private final Context mContext;

    public RecentMediaStorage(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Stores the url with the current time on a background thread.
     */
    public void saveUrlAsync(String url) {
        long time = System.currentTimeMillis();
        new Thread(() -> mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .putLong(url, time)
                .commit()).start();
    }
}
