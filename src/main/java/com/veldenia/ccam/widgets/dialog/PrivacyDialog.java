/*
 * Shows a centred privacy consent dialog that cannot be cancelled, and turns each occurrence of
 * the privacy button's label in the body text into a coloured link. initDialog inflates and binds
 * the layout before showPrivacy builds the spans, so the bound views exist by the time they are
 * used. The link, the cancel button and the privacy button each dismiss the dialog and pass the
 * view to one shared listener. The confirm button does the same only when the agree checkbox last
 * reported checked; otherwise it shows a toast.
 */
package com.veldenia.ccam.widgets.dialog;

import android.app.Dialog;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.veldenia.ccam.R;
import com.veldenia.ccam.base.BaseDialog;
import com.veldenia.ccam.utils.ToastUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Description: 隐私政策对话框
 */

public class PrivacyDialog extends BaseDialog {
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.btn_privacy)
    TextView btnPrivacy;

    /**
     * One listener serves every closing button. It gets the clicked view, so the caller tells the
     * buttons apart by that view, and a link tap arrives as btnPrivacy.
     */
    private View.OnClickListener onBtnListener;

    /**
     * Starts true, so confirm closes the dialog until the checkbox reports an unchecked state.
     */
    private boolean isAgree = true;

    @Override
    protected void initDialog(final Dialog dialog) {
        setDialogGravity(Gravity.CENTER);

        View view = inflateContentView(R.layout.dialog_privacy);
        ButterKnife.bind(this, view);
        dialog.setContentView(view);

        // The back key and outside taps cannot close the dialog, so it closes only through its
        // buttons or the link.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        showPrivacy();
    }

    private void showPrivacy() {
        int color = ContextCompat.getColor(getContext(), R.color.main_theme_color);
        String content = getContext().getString(R.string.privacy_content);
        String btnName = getContext().getString(R.string.privacy_btn);
        SpannableString spannableString = new SpannableString(content);
        //保护协议处理
        Pattern pattern = Pattern.compile(btnName);
        Matcher matcher = pattern.matcher(content);
        // The text view gets the spanned text only after a match is found; with no occurrence it
        // keeps the text the layout gave it. The movement method is what lets the clickable spans
        // react to taps.
        while (matcher.find()) {
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    onPrivacyClick(btnPrivacy);
                }
            };
            spannableString.setSpan(clickableSpan, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
            spannableString.setSpan(colorSpan, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvContent.setText(spannableString);
            tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    @OnCheckedChanged(R.id.cb_agree)
    public void onAgreeCheck(boolean isChecked) {
        isAgree = isChecked;
    }

    @OnClick(R.id.btn_cancel)
    void onCancelClick(View view) {
        dismiss();
        if (onBtnListener != null) {
            onBtnListener.onClick(view);
        }
    }

    @OnClick(R.id.btn_ok)
    void onConfirmClick(View view) {
        if (isAgree) {
            dismiss();
            if (onBtnListener != null) {
                onBtnListener.onClick(view);
            }

        } else {
            ToastUtil.showToast(getContext(), R.string.privacy_toast);
        }
    }

    @OnClick(R.id.btn_privacy)
    void onPrivacyClick(View view) {
        dismiss();
        if (onBtnListener != null) {
            onBtnListener.onClick(view);
        }
    }

    public PrivacyDialog setOnBtnClickListener(View.OnClickListener onBtnListener) {
        this.onBtnListener = onBtnListener;
        return this;
    }

}
