/*
 * Builds a plain Dialog with the fragment's theme and no title bar, and hands it to the subclass's
 * initDialog before returning it. The helper methods act on that stored dialog, so they work only
 * once onCreateDialog has run, for example from inside initDialog.
 */
package com.veldenia.ccam.base;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

/**
 * Dialog fragment whose subclass fills the dialog in initDialog.
 */
public abstract class BaseDialog extends DialogFragment {
    private Dialog mDialog;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mDialog = new Dialog(requireContext(), getTheme());
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        initDialog(mDialog);
        return mDialog;
    }

    /**
     * Sets the content and options of the new dialog.
     */
    protected abstract void initDialog(Dialog dialog);

    /**
     * mDialog is null before onCreateDialog, so calling this earlier throws a
     * NullPointerException.
     */
    protected void setDialogGravity(int gravity) {
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setGravity(gravity);
        }
    }

    protected View inflateContentView(int layout) {
        return LayoutInflater.from(requireContext()).inflate(layout, null);
    }

    protected void setCanceledOnTouchOutside(boolean cancel) {
        mDialog.setCanceledOnTouchOutside(cancel);
    }
}
