/*
 * Connects the launcher's help, settings, play and privacy buttons to their click methods through
 * debouncing listeners, keeping each found view in a field so unbind can detach it. The
 * one-argument constructor searches the window's decor view. unbind clears the target first, so a
 * second call throws, then removes all four listeners.
 */
package com.veldenia.ccam.ui.widget;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldenia.ccam.R;

public class LauncherActivity_ViewBinding implements Unbinder {
    private LauncherActivity target;

    private View view7f090053;
    private View view7f090066;
    private View view7f09005b;
    private View view7f09005c;

    public LauncherActivity_ViewBinding(LauncherActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public LauncherActivity_ViewBinding(final LauncherActivity target, View source) {
        this.target = target;

        // The local variable is reused for each lookup; each field keeps its own reference.
        View view;
        // Each lookup throws with its quoted description when the layout lacks that id, so all
        // four buttons must exist in the layout.
        view = Utils.findRequiredView(source, R.id.btn_help, "method 'onHelpClick'");
        view7f090053 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onHelpClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_setting, "method 'onSettingClick'");
        view7f090066 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSettingClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_play, "method 'onPlayCCAMClick'");
        view7f09005b = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPlayCCAMClick();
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
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        // Removing the listeners releases their hold on the target activity.
        view7f090053.setOnClickListener(null);
        view7f090053 = null;
        view7f090066.setOnClickListener(null);
        view7f090066 = null;
        view7f09005b.setOnClickListener(null);
        view7f09005b = null;
        view7f09005c.setOnClickListener(null);
        view7f09005c = null;
    }
}
