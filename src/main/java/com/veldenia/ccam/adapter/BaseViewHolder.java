/*
 * Wraps one inflated item view and keeps each child view the first time it is looked up by id, so
 * later binds skip findViewById. Every setter returns this, so calls chain as
 * holder.setText(...).setVisible(...).
 */
package com.veldenia.ccam.adapter;

import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Finds and caches the views of one item, with chained setters for binding.
 */
public class BaseViewHolder {
    private final SparseArray<View> mViews = new SparseArray<>();
    private final View mItemView;

    private BaseViewHolder(View itemView) {
        mItemView = itemView;
    }

    public static BaseViewHolder getViewHolder(View itemView) {
        return new BaseViewHolder(itemView);
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V get(int id) {
        // A view found earlier comes from the cache. An id that findViewById cannot resolve is
        // stored as null and searched again on every call.
        View view = mViews.get(id);
        if (view == null) {
            view = mItemView.findViewById(id);
            mViews.put(id, view);
        }
        // The cast is unchecked, so asking for the wrong view type fails with a ClassCastException
        // where the caller assigns the result.
        return (V) view;
    }

    public BaseViewHolder setText(int id, CharSequence text) {
        TextView view = get(id);
        view.setText(text);
        return this;
    }

    /**
     * Hidden views are GONE.
     */
    public BaseViewHolder setVisible(int id, boolean visible) {
        get(id).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public BaseViewHolder setBackgroundColor(int id, int color) {
        get(id).setBackgroundColor(color);
        return this;
    }

    public BaseViewHolder setImageBitmap(int id, Bitmap bitmap) {
        ImageView view = get(id);
        view.setImageBitmap(bitmap);
        return this;
    }
}
