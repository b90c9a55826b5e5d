/*
 * Wires PrivacyDialog to its inflated layout. The constructor looks up each view by id, fills the
 * dialog's two view fields and attaches listeners that call the dialog's handlers, and unbind
 * undoes all of it. The found views are kept in fields so that unbind can detach their listeners.
 */
package com.veldenia.ccam.widgets.dialog;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldenia.ccam.R;

public class PrivacyDialog_ViewBinding implements Unbinder {
    private PrivacyDialog target;

    private View btnPrivacyView;
    private View agreeCheckBoxView;
    private View cancelBtnView;
    private View okBtnView;

    public PrivacyDialog_ViewBinding(final PrivacyDialog target, View source) {
        this.target = target;

        View view;
        // The required lookups throw if the id is absent from the layout, and the message names
        // the field or method that needed it.
        target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btn_privacy, "field 'btnPrivacy' and method 'onPrivacyClick'");
        target.btnPrivacy = Utils.castView(view, R.id.btn_privacy, "field 'btnPrivacy'", TextView.class);
        btnPrivacyView = view;
        // The debouncing listener ignores further clicks until it re-enables itself, so a quick
        // double tap does not run the handler twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onPrivacyClick(clicked);
            }
        });

        ((CompoundButton) (agreeCheckBoxView = Utils.findRequiredView(source, R.id.cb_agree, "method 'onAgreeCheck'")))
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    // Unlike the buttons, every checked change is passed straight through, so the
                    // dialog's flag follows each toggle.
                    @Override
                    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                        target.onAgreeCheck(isChecked);
                    }
                });
        view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onCancelClick'");
        cancelBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onCancelClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_ok, "method 'onConfirmClick'");
        okBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onConfirmClick(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        PrivacyDialog target = this.target;
        // Clearing target first makes a second unbind fail with this exception instead of running
        // twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvContent = null;
        target.btnPrivacy = null;

        // Detaching the listeners stops the views from calling back into the dialog after
        // unbinding.
        btnPrivacyView.setOnClickListener(null);
        btnPrivacyView = null;
        ((CompoundButton) agreeCheckBoxView).setOnCheckedChangeListener(null);
        agreeCheckBoxView = null;
        cancelBtnView.setOnClickListener(null);
        cancelBtnView = null;
        okBtnView.setOnClickListener(null);
        okBtnView = null;
    }
}
