/*
 * Supplies a view pager with one image page per path in the list, building a new ImageFragment
 * each time a page is requested.
 */
package com.veldenia.ccam.widgets.imageviewer;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.veldenia.ccam.ui.fragment.ImageFragment;

import java.util.List;

/**
 * Description:viewPager适配器
 */

public class ImageViewPagerAdapter extends FragmentStatePagerAdapter {

    private List<String> mImageList;

    public ImageViewPagerAdapter(FragmentManager fm, List<String> imageList) {
        super(fm);
        // The list is kept by reference, so removeItem also changes the caller's list.
        this.mImageList = imageList;
    }

    @Override
    public Fragment getItem(int position) {
        return ImageFragment.newInstance(mImageList.get(position));
    }

    @Override
    public int getCount() {
        return mImageList.size();
    }

    /**
     * For example, with three paths, removeItem(1) leaves two, and the page count drops to two.
     */
    public void removeItem(int position) {
        mImageList.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        //让每次notifyDataSetChanged都触发重新加载，这样就能实现删除页面后，页数改变
        return POSITION_NONE;
    }

}
