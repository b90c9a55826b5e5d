/*
 * Fills the media list screen's annotated fields and click handlers from a view hierarchy and
 * clears them again. The select, select-all and delete buttons are stored in fields and routed to
 * onBtnClick, while the back button only gets the click handler; the counter, list and empty-text
 * views are fields only. Drawables and strings are read from the source view's context at bind
 * time. unbind nulls the view fields and listeners but leaves the drawables and strings in place,
 * and calling it twice throws.
 */
package com.veldenia.ccam.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldenia.ccam.R;

public class MediaListActivity_ViewBinding implements Unbinder {
    private MediaListActivity target;

    private View view7f090063;
    private View view7f090064;
    private View view7f090052;
    private View view7f09004e;

    public MediaListActivity_ViewBinding(MediaListActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public MediaListActivity_ViewBinding(final MediaListActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.btn_select, "field 'mBtnSelect' and method 'onBtnClick'");
        // castView checks the found view's type and fails, naming the field, if it is not an
        // AppCompatImageView.
        target.mBtnSelect = Utils.castView(view, R.id.btn_select, "field 'mBtnSelect'", AppCompatImageView.class);
        view7f090063 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Passes the clicked view on so onBtnClick can switch on its id; all four
                // listeners call the same method.
                target.onBtnClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_select_all, "field 'mBtnSelectAll' and method 'onBtnClick'");
        target.mBtnSelectAll = Utils.castView(view, R.id.btn_select_all, "field 'mBtnSelectAll'", AppCompatImageView.class);
        view7f090064 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBtnClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_delete, "field 'mBtnDelete' and method 'onBtnClick'");
        target.mBtnDelete = Utils.castView(view, R.id.btn_delete, "field 'mBtnDelete'", AppCompatImageView.class);
        view7f090052 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBtnClick(p0);
            }
        });
        // Views that carry no click handler are found and type-checked in one step.
        target.mTvSelection = Utils.findRequiredViewAsType(source, R.id.tv_selection, "field 'mTvSelection'", AppCompatTextView.class);
        target.mListMedia = Utils.findRequiredViewAsType(source, R.id.list_media, "field 'mListMedia'", RecyclerView.class);
        target.mTvEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty_list, "field 'mTvEmpty'", AppCompatTextView.class);
        view = Utils.findRequiredView(source, R.id.btn_back, "method 'onBtnClick'");
        view7f09004e = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBtnClick(p0);
            }
        });

        // These values are read once at bind time and are not refreshed later by this binding.
        Context context = source.getContext();
        Resources res = context.getResources();
        target.iconAllNormal = ContextCompat.getDrawable(context, R.mipmap.icon_select_all_normal);
        target.iconAllSelect = ContextCompat.getDrawable(context, R.mipmap.icon_select_all);
        target.confirmMessage = res.getString(R.string.media_list_confirm_delete);
        target.deleteText = res.getString(R.string.media_list_delete_button);
        target.cancelText = res.getString(R.string.media_list_cancel_button);
    }

    @Override
    public void unbind() {
        // The local copy lets the fields be cleared after the target reference is dropped.
        MediaListActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mBtnSelect = null;
        target.mBtnSelectAll = null;
        target.mBtnDelete = null;
        target.mTvSelection = null;
        target.mListMedia = null;
        target.mTvEmpty = null;

        // Detaching listeners drops their references to the activity.
        view7f090063.setOnClickListener(null);
        view7f090063 = null;
        view7f090064.setOnClickListener(null);
        view7f090064 = null;
        view7f090052.setOnClickListener(null);
        view7f090052 = null;
        view7f09004e.setOnClickListener(null);
        view7f09004e = null;
    }
}
