/*
 * Base activity that sets up the layout, view binding and an optional presenter in a fixed order,
 * registers itself with the application's activity manager, and undoes each step when destroyed.
 * Subclasses supply the layout id, the presenter and the one-time view and data setup. isRunning
 * is true from the end of onCreate until onDestroy.
 */
package com.veldenia.ccam.base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.veldenia.ccam.utils.ToastUtil;

public abstract  class BaseActivity<V, T extends BasePresenter<V>> extends AppCompatActivity {
    protected boolean isRunning;
    protected Unbinder mUnBinder;
    protected T mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //初始化layout
        setContentView(initLayout());
        // Binding must follow setContentView so that the views already exist when they are looked
        // up.
        mUnBinder = ButterKnife.bind(this);

        mPresenter = initPresenter();
        if (mPresenter != null)
            mPresenter.attach((V)this);

        isRunning = true;
        BaseApplication.getAppManager().addActivity(this);
        initViewAndData();
    }
    public BaseActivity() {
    }


    protected abstract int initLayout();

    /* 只在创建时调用一次，之后不再调用 */
    protected abstract void initViewAndData();

    protected abstract T initPresenter();


    protected void showToast(String text) {
        ToastUtil.showToast(this, text);
    }

    protected void showToast(int resId) {
        ToastUtil.showToast(this, resId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null)
            mPresenter.detach();
        mUnBinder.unbind();
        BaseApplication.getAppManager().killActivity(this);
        isRunning = false;
    }
}
