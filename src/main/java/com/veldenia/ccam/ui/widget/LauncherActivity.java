/*
 * Entry screen that, on each resume, gathers missing runtime permissions, asks for them once, then
 * checks stored privacy consent. Without consent it shows a privacy dialog; with consent, or once
 * the user agrees in the dialog, it starts the service. Permission results never block that path:
 * granted entries leave the missing list and consent is checked even when some stay refused. Four
 * buttons open the help, settings, workbench and privacy screens.
 */
package com.veldenia.ccam.ui.widget;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.OnClick;

import com.veldenia.ccam.R;
import com.veldenia.ccam.base.BaseActivity;
import com.veldenia.ccam.service.CYService;
import com.veldenia.ccam.ui.presenter.impl.SimplePresenterImpl;
import com.veldenia.ccam.ui.view.ISimpleView;
import com.veldenia.ccam.utils.SharedPreferencesUtil;
import com.veldenia.ccam.widgets.dialog.PrivacyDialog;

import java.util.ArrayList;
import java.util.List;

public class LauncherActivity extends BaseActivity<ISimpleView, SimplePresenterImpl> implements ISimpleView {
    /**
     * Request code echoed back in onRequestPermissionsResult to recognise this screen's request.
     */
    public static final int REQUEST_PERMISSION_CODE = 2122;
    private static final String[] REQUIRED_PERMISSION_LIST = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO
    };
    /**
     * Refilled on every check and pruned as grants arrive, so after a result it holds only refused
     * permissions.
     */
    private List<String> mMissPermissions = new ArrayList<>();
    /**
     * Set when a request is sent and never cleared, so later resumes skip asking even if
     * permissions are still missing.
     */
    private boolean isRequestPermissions;
    /**
     * Reused across resumes so only one dialog instance exists.
     */
    private PrivacyDialog mDialog;

    @Override
    protected SimplePresenterImpl initPresenter() {
        return new SimplePresenterImpl();
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_launcher;
    }

    @Override
    protected void initViewAndData() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so permissions and consent are rechecked after returning from any
        // screen; missing permissions are asked for once. Before API 23 permissions are granted at
        // install.
        if (isVersionM()) {
            checkAndRequestPermissions();
        } else {
            checkPrivacy();
        }
    }

    private boolean isVersionM() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    private void checkAndRequestPermissions() {
        mMissPermissions.clear();
        for (String permission : REQUIRED_PERMISSION_LIST) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                mMissPermissions.add(permission);
            }
        }
        // Goes straight to consent when nothing is missing or a request was already made by this
        // instance; otherwise the flag is set before asking, so the resume that follows the system
        // prompt does not ask again.
        if (mMissPermissions.isEmpty() || isRequestPermissions) {
            checkPrivacy();
        } else {
            isRequestPermissions = true;
            ActivityCompat.requestPermissions(this,
                    mMissPermissions.toArray(new String[mMissPermissions.size()]),
                    REQUEST_PERMISSION_CODE);
        }
    }

    private void checkPrivacy() {
        // Consent defaults to false, so a first launch shows the dialog.
        boolean isAgreePrivacy = SharedPreferencesUtil.getBoolean("is_agree_privacy", false);
        if (!isAgreePrivacy) {
            showPrivacyDialog();
        } else {
            openService();
        }
    }

    /**
     * Runs on every resume once consent is stored, not only the first time.
     */
    private void openService() {
        CYService.openService(this);
    }

    @OnClick(R.id.btn_help)
    public void onHelpClick() {
        HelpActivity.openActivity(this);
    }

    @OnClick(R.id.btn_setting)
    public void onSettingClick() {
        SettingActivity.openActivity(this);
    }

    @OnClick(R.id.btn_play)
    public void onPlayCCAMClick() {
        WorkbenchActivity.openActivity(this);
    }

    @OnClick(R.id.btn_privacy)
    public void onPrivacyClick() {
        PrivacyActivity.openActivity(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSION_CODE) {
            // permissions[i] and grantResults[i] describe the same entry, so each granted name is
            // dropped from the missing list.
            for (int i = grantResults.length - 1; i >= 0; i--) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    mMissPermissions.remove(permissions[i]);
                }
            }
        }
        // Both branches reach checkPrivacy; a refusal only adds a toast. Example: CAMERA denied
        // and the rest granted leaves one entry, so the toast shows and the consent check still
        // runs.
        if (mMissPermissions.isEmpty()) {
            checkPrivacy();
        } else {
            showToast(R.string.toast_permission_refuse);
            checkPrivacy();
        }
    }

    private void showPrivacyDialog() {
        if (mDialog == null) {
            mDialog = new PrivacyDialog();
        }
        // Skips showing when the dialog is already attached, since checkPrivacy can run again on
        // each resume.
        if (!mDialog.isAdded()) {
            mDialog.setOnBtnClickListener(v -> {
                // Cancel closes the launcher, the privacy button opens the policy screen, and any
                // other button stores consent and starts the service.
                if (v.getId() == R.id.btn_cancel) {
                    finish();
                } else if (v.getId() == R.id.btn_privacy) {
                    PrivacyActivity.openActivity(this);
                } else {
                    // Consent is written before the service starts, so later resumes go directly
                    // to openService.
                    SharedPreferencesUtil.writeBoolean("is_agree_privacy", true);
                    openService();
                }
            }).show(getSupportFragmentManager(), "__AGREE_PRIVACY__");
        }
    }

    public static void openActivity(Context context) {
        Intent intent = new Intent(context, LauncherActivity.class);
        context.startActivity(intent);
    }
}
