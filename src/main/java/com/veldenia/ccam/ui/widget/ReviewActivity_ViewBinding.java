/*
 * Connects ReviewActivity's back, photo and video buttons to its single onBtnClick handler and
 * passes the tapped view, which the handler switches on by id. No fields of the activity are
 * assigned. Each button is held here only so unbind can clear its listener, and unbind may run
 * only once.
 */
package com.veldenia.ccam.ui.widget;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldenia.ccam.R;

public class ReviewActivity_ViewBinding implements Unbinder {
    private ReviewActivity target;

    private View view7f09004e;
    private View view7f09005a;
    private View view7f09006c;

    public ReviewActivity_ViewBinding(ReviewActivity target) {
        // The search starts at the decor view, so the activity's content view must already be set
        // for the required lookups to succeed.
        this(target, target.getWindow().getDecorView());
    }

    public ReviewActivity_ViewBinding(final ReviewActivity target, View source) {
        this.target = target;

        View view;
        // Throws if btn_back is missing from the layout; the string names the handler in that
        // error.
        view = Utils.findRequiredView(source, R.id.btn_back, "method 'onBtnClick'");
        view7f09004e = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBtnClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_photo, "method 'onBtnClick'");
        view7f09005a = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBtnClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_video, "method 'onBtnClick'");
        view7f09006c = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBtnClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        ReviewActivity target = this.target;
        // The first unbind nulls target, so a second call throws here before it touches the
        // already-cleared view fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        view7f09004e.setOnClickListener(null);
        view7f09004e = null;
        view7f09005a.setOnClickListener(null);
        view7f09005a = null;
        view7f09006c.setOnClickListener(null);
        view7f09006c = null;
    }
}
