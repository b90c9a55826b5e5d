/*
 * Review screen with a back button and entries to the photo list and the video list. It does no
 * setup of its own, and its presenter is a new SimplePresenterImpl. openActivity starts it from
 * any Context.
 */
package com.veldenia.ccam.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import butterknife.OnClick;

import com.veldenia.ccam.R;
import com.veldenia.ccam.base.BaseActivity;
import com.veldenia.ccam.ui.presenter.impl.SimplePresenterImpl;
import com.veldenia.ccam.ui.view.ISimpleView;

public class ReviewActivity extends BaseActivity<ISimpleView, SimplePresenterImpl> implements ISimpleView {

    @Override
    protected SimplePresenterImpl initPresenter() {
        return new SimplePresenterImpl();
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_review;
    }

    @Override
    protected void initViewAndData() {

    }

    @OnClick({
            R.id.btn_back,
            R.id.btn_photo,
            R.id.btn_video
    })
    public void onBtnClick(View view) {
        // Chooses by the tapped view's id. Only the three ids named in @OnClick are wired to this
        // method, and any other id falls through with no action.
        switch (view.getId()) {

            case R.id.btn_back:
                finish();
                break;

            case R.id.btn_photo: {
                PhotoListActivity.openActivity(this);
            }
            break;

            case R.id.btn_video: {
                VideoListActivity.openActivity(this);
            }
            break;

        }
    }

    /**
     * The intent carries no extras, so the screen needs no arguments to open.
     */
    public static void openActivity(Context context) {
        Intent intent = new Intent(context, ReviewActivity.class);
        context.startActivity(intent);
    }

}
