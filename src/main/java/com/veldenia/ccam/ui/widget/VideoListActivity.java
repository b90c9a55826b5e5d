/*
 * Lists videos on top of MediaListActivity. It supplies a VideoAdapter, asks the presenter to load
 * videos, forwards selection changes to the adapter and opens VideoActivity to play an item. A
 * click on a holder shares that item's video through ShareUtil instead.
 */
package com.veldenia.ccam.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import butterknife.BindString;

import com.veldenia.ccam.R;
import com.veldenia.ccam.adapter.CommonRecyclerAdapter;
import com.veldenia.ccam.adapter.VideoAdapter;
import com.veldenia.ccam.beans.MediaBean;
import com.veldenia.ccam.utils.ShareUtil;

public class VideoListActivity extends MediaListActivity {
    /**
     * Null until initAdapter runs; until then the selection methods below do nothing and
     * getSelectCount returns 0.
     */
    private VideoAdapter mAdapter;
    @BindString(R.string.share_title)
    String tipShareTitle;
    @BindString(R.string.share_content)
    String tipShare;
    @BindString(R.string.share_video)
    String btnVideo;

    public static void openActivity(Context context) {
        Intent intent = new Intent(context, VideoListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected CommonRecyclerAdapter<MediaBean> initAdapter() {
        mAdapter = new VideoAdapter(this);
        mAdapter.setOnHolderClick((view, videoBean, position) -> {
            // The share URI comes from ShareUtil.getVideoUri.
            Uri shareUri = ShareUtil.getVideoUri(this, videoBean.getPath());
            ShareUtil.shareVideo(this, tipShareTitle, tipShare, btnVideo, shareUri);
        });
        return mAdapter;
    }

    @Override
    protected void loadData() {
        mPresenter.loadVideo(this);
    }

    @Override
    protected void refreshSelect(int index) {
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
        // The path and name travel as intent extras; a null path makes VideoActivity finish at
        // once.
        VideoActivity.openActivity(this, mediaBean.getPath(), mediaBean.getName());
    }
}
