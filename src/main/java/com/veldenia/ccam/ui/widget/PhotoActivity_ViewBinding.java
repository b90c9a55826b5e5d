/*
 * Looks up the pager and the back and delete buttons under a root view, stores the pager in the
 * activity, and routes the button clicks to the activity's handlers. unbind releases the same
 * references in reverse, and runs only once.
 */
package com.veldenia.ccam.ui.widget;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldenia.ccam.R;

/**
 * Binds PhotoActivity's pager and its back and delete handlers.
 */
public class PhotoActivity_ViewBinding implements Unbinder {
    private PhotoActivity target;

    private View mBtnBackView;

    private View mBtnDeleteView;

    public PhotoActivity_ViewBinding(PhotoActivity target) {
        // The window's decor view serves as the root, so every id in the content layout can be
        // found.
        this(target, target.getWindow().getDecorView());
    }

    public PhotoActivity_ViewBinding(final PhotoActivity target, View source) {
        this.target = target;

        View view;
        // Throws at bind time if the view is missing or is not a ViewPager, naming the field in
        // the message.
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
        view = Utils.findRequiredView(source, R.id.btn_back, "method 'onBackClick'");
        mBtnBackView = view;
        // A debouncing listener drops clicks that come before the previous one is handled, so a
        // quick double tap on delete does not remove two photos.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBackClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_delete, "method 'onDeleteClick'");
        mBtnDeleteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onDeleteClick();
            }
        });
    }

    @Override
    public void unbind() {
        PhotoActivity target = this.target;
        // A second unbind throws rather than running twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared first, so a second call hits the check above instead of touching
        // views already released.
        this.target = null;

        target.mViewPager = null;

        // The listeners are removed because each one holds the activity, which would otherwise
        // stay reachable through its buttons.
        mBtnBackView.setOnClickListener(null);
        mBtnBackView = null;
        mBtnDeleteView.setOnClickListener(null);
        mBtnDeleteView = null;
    }
}
