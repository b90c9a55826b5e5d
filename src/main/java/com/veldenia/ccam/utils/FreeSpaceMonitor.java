package com.veldenia.ccam.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Watches the free space of the media storage while a video records. Once it falls to the
 * threshold, the listener is called one time and the checks end.
 */
public class FreeSpaceMonitor {
    /**
     * Free space at or below this many bytes (100 MB) is too little.
     */
    static final long MIN_FREE_SPACE = 100L * 1024 * 1024;
    private static final long CHECK_INTERVAL_MS = 1000;

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnLowSpaceListener mListener;

    private final Runnable mCheckTask = new Runnable() {
        @Override
        public void run() {
            if (checkFreeSpace()) {
                mHandler.postDelayed(this, CHECK_INTERVAL_MS);
            } else if (mListener != null) {
                mListener.onLowSpace();
            }
        }
    };

    public FreeSpaceMonitor(Context context) {
        mContext = context;
    }

    public void setListener(OnLowSpaceListener listener) {
        mListener = listener;
    }

    /**
     * Starts the periodic check; a running one is restarted.
     */
    public void start() {
        mHandler.removeCallbacks(mCheckTask);
        mHandler.post(mCheckTask);
    }

    public void stop() {
        mHandler.removeCallbacks(mCheckTask);
    }

    /**
     * True while there is more free space than the threshold.
     */
    public boolean checkFreeSpace() {
        return MediaUtil.getFreeDiskSpace(mContext) > MIN_FREE_SPACE;
    }

    public interface OnLowSpaceListener {
        void onLowSpace();
    }
}
