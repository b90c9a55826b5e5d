/*
 * Wraps an item view and builds one BaseViewHolder from it at construction, returned unchanged on
 * every getViewHolder call.
 */
package com.veldenia.ccam.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewHolder extends RecyclerView.ViewHolder {

    private BaseViewHolder baseViewHolder;

    public RecyclerViewHolder(View itemView) {
        super(itemView);
        baseViewHolder = BaseViewHolder.getViewHolder(itemView);
    }

    public BaseViewHolder getViewHolder(){
        return baseViewHolder;
    }
}
