/*
 * Connects a RenameSsidActivity to its layout and resources. The constructor looks up the save
 * button, the current-SSID label and the new-SSID field and stores them in the activity's fields.
 * It sends taps on save and cancel to onBtnClick and edits of the new-SSID field to
 * afterTextChanged, then loads sixteen strings into the activity. Each view that gets a listener
 * is kept here so unbind can detach it, and unbind works only once: a second call throws.
 */
package com.veldenia.ccam.ui.widget;

import android.content.res.Resources;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldenia.ccam.R;

public class RenameSsidActivity_ViewBinding implements Unbinder {
    private RenameSsidActivity target;

    private View view7f090062;
    private View view7f090098;
    private TextWatcher view7f090098TextWatcher;
    private View view7f090051;

    public RenameSsidActivity_ViewBinding(RenameSsidActivity target) {
        // The search starts at the window's decor view, so the activity's content view must
        // already be set or every required lookup below throws.
        this(target, target.getWindow().getDecorView());
    }

    public RenameSsidActivity_ViewBinding(final RenameSsidActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws when the id is not in the layout; the description string is used
        // only in that error message, naming the field and method that needed the view.
        view = Utils.findRequiredView(source, R.id.btn_save, "field 'btnSave' and method 'onBtnClick'");
        target.btnSave = Utils.castView(view, R.id.btn_save, "field 'btnSave'", AppCompatTextView.class);
        view7f090062 = view;
        // The debouncing listener ignores further taps until its re-enable step has run on the
        // main thread, so a quick double tap reaches onBtnClick only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBtnClick(p0);
            }
        });
        target.tvCurrSsid = Utils.findRequiredViewAsType(source, R.id.tv_curr_ssid, "field 'tvCurrSsid'", TextView.class);
        view = Utils.findRequiredView(source, R.id.et_new_ssid, "field 'etNewSsid' and method 'afterTextChanged'");
        target.etNewSsid = Utils.castView(view, R.id.et_new_ssid, "field 'etNewSsid'", EditText.class);
        view7f090098 = view;
        // Only afterTextChanged forwards to the activity, and the other two callbacks are empty.
        // The watcher is kept in a field because removeTextChangedListener in unbind needs this
        // same instance.
        view7f090098TextWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {

            }

            @Override
            public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {

            }

            @Override
            public void afterTextChanged(Editable p0) {
                target.afterTextChanged(p0);
            }
        };
        ((TextView) view).addTextChangedListener(view7f090098TextWatcher);
        // Cancel gets no field on the activity, only a listener. It shares onBtnClick with save,
        // and the tapped view is passed through as the argument.
        view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onBtnClick'");
        view7f090051 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBtnClick(p0);
            }
        });

        // The strings come from the source view's context, so they follow that context's
        // configuration at bind time and are not read again later.
        Resources res = source.getContext().getResources();

        // strings
        target.hudInformationText = res.getString(R.string.rename_hud_collecting_information);
        target.hudApplyingChangeText = res.getString(R.string.rename_hud_applying_change);
        target.mbNoticeTitle = res.getString(R.string.rename_message_box_notice_title);
        target.mbNoticeMessage = res.getString(R.string.rename_message_box_notice_message);
        target.mbNoticeConfirmTitle = res.getString(R.string.rename_message_box_notice_confirm_title);
        target.mbNotice2Title = res.getString(R.string.rename_message_box_notice2_title);
        target.mbNotice2Message = res.getString(R.string.rename_message_box_notice2_message);
        target.mbNotice2PosTitle = res.getString(R.string.rename_message_box_notice2_positive_title);
        target.mbNotice2NegTitle = res.getString(R.string.rename_message_box_notice2_negative_title);
        target.mbNotice3Title = res.getString(R.string.rename_message_box_notice3_title);
        target.mbNotice3Message = res.getString(R.string.rename_message_box_notice3_message);
        target.mbNotice3ConfirmTitle = res.getString(R.string.rename_message_box_notice3_confirm_title);
        target.mbResetTitle = res.getString(R.string.rename_message_box_reset_title);
        target.mbResetMessage = res.getString(R.string.rename_message_box_reset_message);
        target.mbResetPosTitle = res.getString(R.string.rename_message_box_positive_title);
        target.mbResetNegTitle = res.getString(R.string.rename_message_box_negative_title);
    }

    @Override
    public void unbind() {
        // Target is cleared first, so a repeated unbind throws here instead of calling methods on
        // views that are already nulled.
        RenameSsidActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.btnSave = null;
        target.tvCurrSsid = null;
        target.etNewSsid = null;
        view7f090062.setOnClickListener(null);
        view7f090062 = null;
        ((TextView) view7f090098).removeTextChangedListener(view7f090098TextWatcher);
        view7f090098TextWatcher = null;
        view7f090098 = null;
        view7f090051.setOnClickListener(null);
        view7f090051 = null;
    }
}
