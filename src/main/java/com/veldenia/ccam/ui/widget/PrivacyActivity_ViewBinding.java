/*
 * All binding happens in the constructor. It must run once the activity's layout holds btn_back,
 * because ButterKnife's findRequiredView throws when the view is missing.
 */
package com.veldenia.ccam.ui.widget;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldenia.ccam.R;

/**
 * Wires the back button of PrivacyActivity to onBackClick and undoes that in unbind.
 */
public class PrivacyActivity_ViewBinding implements Unbinder {
    private PrivacyActivity target;

    /**
     * Kept so that unbind can take off the listener set here.
     */
    private View view7f09004e;

    public PrivacyActivity_ViewBinding(PrivacyActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public PrivacyActivity_ViewBinding(final PrivacyActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.btn_back, "method 'onBackClick'");
        view7f09004e = view;
        // The debouncing listener ignores a click that comes while an earlier one is still being
        // handled in the same main-loop pass, so a double tap calls finish only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBackClick();
            }
        });
    }

    @Override
    public void unbind() {
        // A second unbind throws instead of touching the view it already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        view7f09004e.setOnClickListener(null);
        view7f09004e = null;
    }
}
