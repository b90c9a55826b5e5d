/*
 * Reads a path list and a start index from the intent, and shows the paths as swipeable pages
 * through an adapter that shares the same list. A delete removes the current file from storage,
 * then removes its page. The screen closes when the list becomes empty. openActivity writes the
 * two extras that initViewAndData reads back.
 */
package com.veldenia.ccam.ui.widget;

import android.content.Context;
import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.veldenia.ccam.R;
import com.veldenia.ccam.base.BaseActivity;
import com.veldenia.ccam.ui.presenter.impl.SimplePresenterImpl;
import com.veldenia.ccam.ui.view.ISimpleView;
import com.veldenia.ccam.utils.Utilities;
import com.veldenia.ccam.widgets.imageviewer.ImageViewPagerAdapter;

import java.util.ArrayList;

/**
 * Photo viewer: swipes through the given paths from the given position and deletes the shown
 * photo.
 */
public class PhotoActivity extends BaseActivity<ISimpleView, SimplePresenterImpl> implements ISimpleView {

    @BindView(R.id.view_pager)
    ViewPager mViewPager;

    /**
     * Held by the adapter too, so removeItem also drops the path here.
     */
    private ArrayList<String> mPaths;
    private ImageViewPagerAdapter mAdapter;

    @Override
    protected SimplePresenterImpl initPresenter() {
        return new SimplePresenterImpl();
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_photo;
    }

    @Override
    protected void initViewAndData() {
        mPaths = getIntent().getStringArrayListExtra("PHOTO_PATHS");
        mAdapter = new ImageViewPagerAdapter(getSupportFragmentManager(), mPaths);
        mViewPager.setAdapter(mAdapter);
        // A missing extra starts at 0. ViewPager clamps an index past the last page to the last
        // page.
        mViewPager.setCurrentItem(getIntent().getIntExtra("PHOTO_POSITION", 0));
    }

    @OnClick(R.id.btn_back)
    public void onBackClick() {
        finish();
    }

    @OnClick(R.id.btn_delete)
    public void onDeleteClick() {
        int current = mViewPager.getCurrentItem();
        // The path is read before removeItem. Removing the item shifts the later paths down, and
        // current would then point at the next photo.
        Utilities.deleteFile(mPaths.get(current));
        mAdapter.removeItem(current);
        // With no photo left there is nothing to show.
        if (mPaths.isEmpty()) {
            finish();
        }
    }

    /**
     * The extra keys here must match those read in initViewAndData. A change to one without the
     * other leaves the viewer with no paths or at page 0.
     */
    public static void openActivity(Context context, int position, ArrayList<String> paths) {
        Intent intent = new Intent(context, PhotoActivity.class);
        intent.putExtra("PHOTO_POSITION", position);
        intent.putStringArrayListExtra("PHOTO_PATHS", paths);
        context.startActivity(intent);
    }
}
