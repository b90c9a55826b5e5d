/*
 * Fills the shared media list screen with photos. It supplies a photo adapter whose holder click
 * shares the item's file, and asks the presenter to load photos. Selection calls are forwarded to
 * that adapter. A tap opens the full-screen viewer over the inherited path list.
 */
package com.veldenia.ccam.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import butterknife.BindString;

import com.veldenia.ccam.R;
import com.veldenia.ccam.adapter.CommonRecyclerAdapter;
import com.veldenia.ccam.adapter.PhotoAdapter;
import com.veldenia.ccam.beans.MediaBean;
import com.veldenia.ccam.utils.ShareUtil;

/**
 * Share clicks in the adapter share the photo. displayMedia opens the viewer at that photo.
 */
public class PhotoListActivity extends MediaListActivity {
    private PhotoAdapter mAdapter;
    @BindString(R.string.share_title)
    String tipShareTitle;
    @BindString(R.string.share_content)
    String tipShare;
    @BindString(R.string.share_photo)
    String btnPhoto;

    public static void openActivity(Context context) {
        Intent intent = new Intent(context, PhotoListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected CommonRecyclerAdapter<MediaBean> initAdapter() {
        mAdapter = new PhotoAdapter(this);
        mAdapter.setOnHolderClick((view, photoBean, position) -> {
            // A Uri is built from the item's file path, then passed with the bound share strings
            // to the share helper.
            Uri shareUri = ShareUtil.getVideoUri(this, photoBean.getPath());
            ShareUtil.shareImage(this, tipShareTitle, tipShare, btnPhoto, shareUri);
        });
        return mAdapter;
    }

    @Override
    protected void loadData() {
        mPresenter.loadPhoto(this);
    }

    @Override
    protected void refreshSelect(int index) {
        // mAdapter exists only once initAdapter has run. Before that these selection calls do
        // nothing, and getSelectCount reports 0.
        if (mAdapter != null) {
            mAdapter.refreshSelect(index);
        }
    }

    @Override
    protected int getSelectCount() {
        if (mAdapter != null) {
            return mAdapter.getSelectCount();
        }
        return 0;
    }

    @Override
    protected void setAllItemsChecked(boolean check) {
        if (mAdapter != null) {
            mAdapter.setItemAllChecked(check);
        }
    }

    @Override
    protected void displayMedia(int position, MediaBean mediaBean) {
        // Only the position is used, so it must index pathList in the same order as the adapter's
        // items.
        PhotoActivity.openActivity(this, position, pathList);
    }
}
