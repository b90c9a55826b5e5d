/*
 * Inflates the layout a subclass names for each view type and wraps the row in a
 * RecyclerViewHolder. Each bind is passed on to the subclass as a BaseViewHolder plus a position,
 * then the row click is wired to the item listener. mList is the single source for the item count.
 * The replace methods swap or change it and notify RecyclerView to match.
 */
package com.veldenia.ccam.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list of T. Subclasses give the item layout and bind each row
 * through a BaseViewHolder.
 */
public abstract class CommonRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerViewHolder> {
    /**
     * Protected so subclasses can read their items by position while binding. It is reassigned,
     * not cleared, on replaceList.
     */
    protected List<T> mList = new ArrayList<>();
    protected Context mContext;
    protected OnHolderClick<T> mHolderClick;
    private OnItemClickListener mItemClickListener;

    public CommonRecyclerAdapter(Context context) {
        mContext = context;
    }

    @NonNull
    @Override
    public RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself. The parent is still
        // passed so the layout's own layout params apply.
        View itemView = LayoutInflater.from(mContext).inflate(onCreateViewLayoutID(viewType), parent, false);
        return new RecyclerViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerViewHolder holder, int position) {
        onBindViewHolder(holder.getViewHolder(), position);
        // The click reports the position this row was bound at; the parent is the RecyclerView.
        holder.itemView.setOnClickListener(v -> {
            if (mItemClickListener != null) {
                // The id is RecyclerView.NO_ID unless a subclass enables stable ids and overrides
                // getItemId.
                mItemClickListener.onItemClick((ViewGroup) v.getParent(), v, position, getItemId(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public void setOnHolderClick(OnHolderClick<T> holderClick) {
        mHolderClick = holderClick;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    /**
     * Returns the live list, not a copy. Changes made through it reach the screen only after a
     * notify call.
     */
    public List<T> getList() {
        return mList;
    }

    /**
     * Shows a copy of the given list.
     */
    public void replaceList(List<T> list) {
        mList = new ArrayList<>(list);
        notifyDataSetChanged();
    }

    public void replaceItem(T item, int position) {
        // The position must already exist: List.set throws IndexOutOfBoundsException for a
        // position equal to or past the size.
        mList.set(position, item);
        notifyItemChanged(position);
    }

    public abstract int onCreateViewLayoutID(int viewType);

    public abstract void onBindViewHolder(BaseViewHolder viewHolder, int position);

    public interface OnHolderClick<T> {
        void onViewClick(View view, T item, int position);
    }

    public interface OnItemClickListener {
        void onItemClick(ViewGroup parent, View view, int position, long id);
    }
}
