/*
 * Shows messages from any thread in a single reused toast with a custom layout. Each call posts
 * its work to a Handler on the main looper, so the shared toast is created, updated, shown and
 * cancelled only on the main thread. The first show inflates the layout with the context it
 * receives. That toast is kept until hideToast cancels it and clears the field, and the next show
 * then builds a new one.
 */
package com.veldenia.ccam.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.veldenia.ccam.R;

public class ToastUtil {
    public static final int DEFAULT_DURATION = 3000;
    private static Handler mToastHandler = null;
    private static Toast mToast;

    public static void showToast(final Context context, int textId) {
        // The string is resolved through the caller's context before the work is posted.
        showToast(context, context.getResources().getString(textId));
    }

    public static void showToast(final Context context, int textId, int duration) {
        showToast(context, context.getResources().getString(textId), duration);
    }
    
    public static void showToast(final Context context, final String text) {
        showToast(context, text, Toast.LENGTH_SHORT);
    }
    
    public static void showToast(final Context context, final String text, final int duration) {
        // The handler is created on first use and bound to the main looper, whichever thread is
        // calling.
        if(mToastHandler == null){
            mToastHandler = new Handler(Looper.getMainLooper());
        }
        mToastHandler.post(() -> {
            if(mToast == null){
                // Only the context from the first show after creation builds the toast and its
                // view; later calls change just the text and duration.
                mToast = new LLToast(context);
                View view = LayoutInflater.from(context).inflate(R.layout.view_toast_layout, null);
                mToast.setView(view);
            }
            mToast.setText(text);
            // Toast.setDuration takes Toast.LENGTH_SHORT or Toast.LENGTH_LONG, not a number of
            // milliseconds.
            mToast.setDuration(duration);
            mToast.show();
        });
      
    }

    public static void hideToast(){
        if(mToastHandler == null){
            mToastHandler = new Handler(Looper.getMainLooper());
        }
        mToastHandler.post(() -> {
            if(mToast!=null){
                mToast.cancel();
                mToast = null;
            }
        });

    }

    /**
     * A Toast subclass that remembers the custom view when it is a TextView, so setText can write
     * into it directly.
     */
    private static class LLToast extends Toast {
        private TextView mTextView;

        public LLToast(Context context) {
            super(context);
        }

        @Override
        public void setView(View view) {
            super.setView(view);
            if (view instanceof TextView) {
                mTextView = (TextView) view;
            }
        }

        @Override
        public void setText(CharSequence text) {
            // When the layout root is not a TextView, the text goes through Toast.setText instead.
            if (mTextView != null) {
                mTextView.setText(text);
            } else {
                super.setText(text);
            }
        }
    }
}
