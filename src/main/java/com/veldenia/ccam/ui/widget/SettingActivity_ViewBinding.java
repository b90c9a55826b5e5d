/*
 * Binds SettingActivity to its layout: it stores the version label in mTvVersion and gives each of
 * four buttons its own debounced listener that calls a handler with no arguments. The four buttons
 * are held in fields so unbind can remove their listeners. unbind also clears mTvVersion and may
 * run only once.
 */
package com.veldenia.ccam.ui.widget;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldenia.ccam.R;

public class SettingActivity_ViewBinding implements Unbinder {
    private SettingActivity target;

    private View view7f09004e;
    private View view7f09005f;
    private View view7f090065;
    private View view7f09005c;

    public SettingActivity_ViewBinding(SettingActivity target) {
        // The search starts at the decor view, so the content view must already be set before this
        // constructor runs.
        this(target, target.getWindow().getDecorView());
    }

    public SettingActivity_ViewBinding(final SettingActivity target, View source) {
        this.target = target;

        View view;
        // Finds and casts in one step, and throws if tv_version is absent or is not an
        // AppCompatTextView.
        target.mTvVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'mTvVersion'", AppCompatTextView.class);
        view = Utils.findRequiredView(source, R.id.btn_back, "method 'onBackClick'");
        view7f09004e = view;
        // The handlers take no view argument, so each button needs its own listener and handler
        // instead of sharing one method.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBackClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_rename_ssid, "method 'onRenameSsidClick'");
        view7f09005f = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onRenameSsidClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_set_photo, "method 'onSetPhotoClick'");
        view7f090065 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSetPhotoClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_privacy, "method 'onPrivacyClick'");
        view7f09005c = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPrivacyClick();
            }
        });
    }

    @Override
    public void unbind() {
        SettingActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling target first makes a repeated unbind throw instead of calling setOnClickListener
        // on nulled fields.
        this.target = null;

        // The label has no listener, so clearing the activity's field is all it needs.
        target.mTvVersion = null;
        view7f09004e.setOnClickListener(null);
        view7f09004e = null;
        view7f09005f.setOnClickListener(null);
        view7f09005f = null;
        view7f090065.setOnClickListener(null);
        view7f090065 = null;
        view7f09005c.setOnClickListener(null);
        view7f09005c = null;
    }
}
