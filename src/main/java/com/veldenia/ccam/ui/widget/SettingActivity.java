/*
 * Settings screen that shows the app version and routes button taps: back closes it, rename opens
 * RenameSsidActivity, privacy opens PrivacyActivity, and the set-photo handler does nothing.
 * initViewAndData writes to mTvVersion, so the view binding must have set that field first.
 */
package com.veldenia.ccam.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.veldenia.ccam.R;
import com.veldenia.ccam.base.BaseActivity;
import com.veldenia.ccam.ui.presenter.impl.SimplePresenterImpl;
import com.veldenia.ccam.ui.view.ISimpleView;

public class SettingActivity extends BaseActivity<ISimpleView, SimplePresenterImpl> implements ISimpleView {

    @BindView(R.id.tv_version)
    AppCompatTextView mTvVersion;

    @Override
    protected SimplePresenterImpl initPresenter() {
        return new SimplePresenterImpl();
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initViewAndData() {
        //显示版本号
        PackageManager manager = getPackageManager();
        try {
            // Looks up this app's own package with no flags. For versionName "1.2" and versionCode
            // 5, the label reads "V1.2(build5)".
            PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
            mTvVersion.setText("V" + info.versionName + "(build" + info.versionCode + ")");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.btn_back)
    public void onBackClick() {
        finish();
    }

    @OnClick(R.id.btn_rename_ssid)
    public void onRenameSsidClick() {
        RenameSsidActivity.openActivity(this);
    }

    @OnClick(R.id.btn_set_photo)
    public void onSetPhotoClick() {

    }

    @OnClick(R.id.btn_privacy)
    public void onPrivacyClick() {
        PrivacyActivity.openActivity(this);
    }

    public static void openActivity(Context context) {
        Intent intent = new Intent(context, SettingActivity.class);
        context.startActivity(intent);
    }

}
