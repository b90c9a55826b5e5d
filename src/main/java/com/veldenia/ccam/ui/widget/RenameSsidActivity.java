/*
 * Lets the user rename the Wi-Fi network of a connected camera. On open, a HUD covers reading the
 * phone's current SSID. The name is shown if the camera manager recognises it; otherwise a
 * non-cancellable notice ends the screen. The save button stays enabled only while the typed name
 * is non-empty and differs from the current one. Saving asks for confirmation, sends the name to
 * the camera player, and on success stores it and refreshes the screen. Cancel asks first if an
 * unsaved name would be lost.
 */
package com.veldenia.ccam.ui.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.veldenia.ccam.R;
import com.veldenia.ccam.base.BaseActivity;
import com.veldenia.ccam.constants.AppConstants;
import com.veldenia.ccam.ui.presenter.impl.SimplePresenterImpl;
import com.veldenia.ccam.ui.view.ISimpleView;
import com.veldenia.ccam.utils.SharedPreferencesUtil;
import com.veldenia.wificamera.device.SmartLinkManipulator;
import com.veldenia.wificamera.network.NetWorkMonitorManager;
import com.veldenia.wificamera.player.CYCameraPlayer;

/**
 * Renames the camera's Wi-Fi. The phone must be on the camera's network, whose name is the
 * current one; otherwise a notice closes the screen.
 */
public class RenameSsidActivity extends BaseActivity<ISimpleView, SimplePresenterImpl> implements ISimpleView {

    @BindView(R.id.btn_save)
    AppCompatTextView btnSave;
    @BindView(R.id.tv_curr_ssid)
    TextView tvCurrSsid;
    @BindView(R.id.et_new_ssid)
    EditText etNewSsid;

    @BindString(R.string.rename_hud_collecting_information)
    String hudInformationText;
    @BindString(R.string.rename_hud_applying_change)
    String hudApplyingChangeText;
    @BindString(R.string.rename_message_box_notice_title)
    String mbNoticeTitle;
    @BindString(R.string.rename_message_box_notice_message)
    String mbNoticeMessage;
    @BindString(R.string.rename_message_box_notice_confirm_title)
    String mbNoticeConfirmTitle;
    @BindString(R.string.rename_message_box_notice2_title)
    String mbNotice2Title;
    @BindString(R.string.rename_message_box_notice2_message)
    String mbNotice2Message;
    @BindString(R.string.rename_message_box_notice2_positive_title)
    String mbNotice2PosTitle;
    @BindString(R.string.rename_message_box_notice2_negative_title)
    String mbNotice2NegTitle;
    @BindString(R.string.rename_message_box_notice3_title)
    String mbNotice3Title;
    @BindString(R.string.rename_message_box_notice3_message)
    String mbNotice3Message;
    @BindString(R.string.rename_message_box_notice3_confirm_title)
    String mbNotice3ConfirmTitle;
    @BindString(R.string.rename_message_box_reset_title)
    String mbResetTitle;
    @BindString(R.string.rename_message_box_reset_message)
    String mbResetMessage;
    @BindString(R.string.rename_message_box_positive_title)
    String mbResetPosTitle;
    @BindString(R.string.rename_message_box_negative_title)
    String mbResetNegTitle;

    /**
     * The camera's current Wi-Fi name, read on open and replaced after a successful rename.
     */
    private String mCurrSsid = "";
    /**
     * Bound to the main looper, so posted work runs on the UI thread and may touch views and show
     * dialogs.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    protected SimplePresenterImpl initPresenter() {
        return new SimplePresenterImpl();
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_rename_ssid;
    }

    @Override
    protected void initViewAndData() {
        // Starts disabled because the field is empty; afterTextChanged updates it from then on.
        btnSave.setEnabled(false);
        showHud(hudInformationText, () -> {
            mCurrSsid = NetWorkMonitorManager.getInstance().getCurrWifiSSID();
            // If the SSID is not recognised, mCurrSsid still holds it, so typing that same name
            // keeps save disabled.
            if (SmartLinkManipulator.getInstance().isContainSsid(mCurrSsid)) {
                tvCurrSsid.setText(mCurrSsid);
            } else {
                // Not on a camera network: there is nothing to rename, so the button closes the
                // screen.
                new AlertDialog.Builder(this)
                        .setTitle(mbNoticeTitle)
                        .setMessage(mbNoticeMessage)
                        .setPositiveButton(mbNoticeConfirmTitle, (dialog, which) -> finish())
                        .setCancelable(false)
                        .show();
            }
        });
    }

    /**
     * Shows a progress HUD with the text, runs the work on the next turn of the main loop, then
     * hides the HUD.
     */
    private void showHud(String text, Runnable work) {
        // Indeterminate and not cancelable, so the user cannot close it by tapping or pressing
        // back.
        ProgressDialog hud = ProgressDialog.show(this, null, text, true, false);
        // The HUD is dismissed before the work runs, and both steps run on the main thread in the
        // same posted task.
        mHandler.post(() -> {
            hud.dismiss();
            work.run();
        });
    }

    /**
     * True while the typed name is non-empty and differs from the current one.
     */
    private boolean isChanged() {
        String name = etNewSsid.getText().toString();
        // With mCurrSsid "CAM_A": typing "CAM_B" gives true, typing "CAM_A" gives false, and an
        // empty field gives false.
        return !TextUtils.isEmpty(name) && !name.equals(mCurrSsid);
    }

    @OnTextChanged(value = R.id.et_new_ssid, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void afterTextChanged(Editable s) {
        // Runs after every edit, so the button follows the text as it is typed or deleted.
        btnSave.setEnabled(isChanged());
    }

    @OnClick({R.id.btn_save, R.id.btn_cancel})
    public void onBtnClick(View view) {
        switch (view.getId()) {
            case R.id.btn_save:
                showSaveDialog();
                break;
            case R.id.btn_cancel:
                // An unsaved name asks before it is dropped.
                if (isChanged()) {
                    showResetDialog();
                } else {
                    finish();
                }
                break;
            default:
                break;
        }
    }

    private void showSaveDialog() {
        // The name is read when the dialog opens, so edits made while it is showing do not change
        // what gets applied.
        String newSsid = etNewSsid.getText().toString();
        new AlertDialog.Builder(this)
                .setTitle(mbNotice2Title)
                .setMessage(mbNotice2Message)
                .setPositiveButton(mbNotice2PosTitle, (dialog, which) -> applySsid(newSsid))
                .setNegativeButton(mbNotice2NegTitle, null)
                .show();
    }

    private void applySsid(String newSsid) {
        showHud(hudApplyingChangeText, () -> {
            // A false result leaves the stored name, the field and the screen unchanged, and shows
            // no dialog.
            if (CYCameraPlayer.getInstance().setWifiSsid(newSsid)) {
                // The new name is persisted under AppConstants.WIFI_SSID only after the camera
                // accepts it.
                SharedPreferencesUtil.writeString(AppConstants.WIFI_SSID, newSsid);
                mCurrSsid = newSsid;
                tvCurrSsid.setText(newSsid);
                // The field still holds the name just applied, which now equals mCurrSsid, so this
                // disables save until something new is typed.
                btnSave.setEnabled(isChanged());
                new AlertDialog.Builder(this)
                        .setTitle(mbNotice3Title)
                        .setMessage(mbNotice3Message)
                        .setPositiveButton(mbNotice3ConfirmTitle, null)
                        .show();
            }
        });
    }

    private void showResetDialog() {
        // The positive button closes the screen and drops the typed name. The negative button only
        // closes the dialog.
        new AlertDialog.Builder(this)
                .setTitle(mbResetTitle)
                .setMessage(mbResetMessage)
                .setPositiveButton(mbResetPosTitle, (dialog, which) -> finish())
                .setNegativeButton(mbResetNegTitle, null)
                .show();
    }

    /**
     * A plain intent with no extras; the current SSID is read again from the network on every
     * open.
     */
    public static void openActivity(Context context) {
        Intent intent = new Intent(context, RenameSsidActivity.class);
        context.startActivity(intent);
    }
}
