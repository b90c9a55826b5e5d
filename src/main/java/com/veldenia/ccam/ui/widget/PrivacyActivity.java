package com.veldenia.ccam.ui.widget;

import android.content.Context;
import android.content.Intent;

import butterknife.OnClick;

import com.veldenia.ccam.R;
import com.veldenia.ccam.base.BaseActivity;
import com.veldenia.ccam.ui.presenter.impl.SimplePresenterImpl;
import com.veldenia.ccam.ui.view.ISimpleView;

/**
 * Shows the privacy policy text from the layout; only the back button reacts.
 */
public class PrivacyActivity extends BaseActivity<ISimpleView, SimplePresenterImpl> implements ISimpleView {

    @Override
    protected SimplePresenterImpl initPresenter() {
        return new SimplePresenterImpl();
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_privacy;
    }

    @Override
    protected void initViewAndData() {

    }

    @OnClick(R.id.btn_back)
    public void onBackClick() {
        finish();
    }

    /**
     * Opens the policy screen with a plain intent and no extras.
     */
    public static void openActivity(Context context) {
        Intent intent = new Intent(context, PrivacyActivity.class);
        context.startActivity(intent);
    }
}
