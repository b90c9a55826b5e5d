/*
 * Plays one video file in an IjkVideoView. openActivity puts the path in the intent, and
 * initViewAndData reads it, records it in recent media storage and starts playback. onStop then
 * either tears the player down or lets it keep playing in the background. The share button sends
 * the same path through ShareUtil, and the ITrackHolder methods expose the player's tracks.
 */
package com.veldenia.ccam.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TableLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.veldenia.ccam.R;
import com.veldenia.ccam.base.BaseActivity;
import com.veldenia.ccam.ui.listener.ITrackHolder;
import com.veldenia.ccam.ui.presenter.impl.SimplePresenterImpl;
import com.veldenia.ccam.ui.view.ISimpleView;
import com.veldenia.ccam.utils.RecentMediaStorage;
import com.veldenia.ccam.utils.ShareUtil;
import com.veldenia.ccam.widgets.media.AndroidMediaController;
import com.veldenia.ccam.widgets.media.IjkVideoView;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.misc.ITrackInfo;

/**
 * @description 视频播放界面
 */
public class VideoActivity extends BaseActivity<ISimpleView, SimplePresenterImpl> implements ISimpleView, ITrackHolder {

    @BindView(R.id.video_view)
    IjkVideoView mVideoView;
    @BindView(R.id.hud_view)
    TableLayout mHudView;
    @BindView(R.id.drawer_layout)
    DrawerLayout mDrawerLayout;

    @BindView(R.id.btn_back)
    AppCompatTextView mBtnBack;

    @BindString(R.string.share_title)
    String tipShareTitle;
    @BindString(R.string.share_content)
    String tipShare;
    @BindString(R.string.share_video)
    String btnVideo;

    /**
     * Set only by the system back key; onStop reads it to release playback rather than move it to
     * the background.
     */
    private boolean mBackPressed = false;
    private String mVideoPath;
    private AndroidMediaController mMediaController;

    @Override
    protected SimplePresenterImpl initPresenter() {
        return new SimplePresenterImpl();
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_video;
    }

    @Override
    protected void initViewAndData() {
        // The key must match the one written by openActivity; a missing extra gives null, which
        // initPlayer answers with finish.
        mVideoPath = getIntent().getStringExtra("VIDEO_PATH");
        // 注意 VIDEO_TITLE 参数在此没有使用
        if (!TextUtils.isEmpty(mVideoPath)) {
            new RecentMediaStorage(this).saveUrlAsync(mVideoPath);
        }
        // initView must run first, because it creates mMediaController, which initPlayer attaches
        // to the video view.
        initView();
        initPlayer();
    }

    private void initView() {
        mMediaController = new AndroidMediaController(this, false);
        mDrawerLayout.setScrimColor(Color.TRANSPARENT);
    }

    private void initPlayer() {
        // Native libraries are loaded before the view is configured; native_profileBegin is
        // matched by native_profileEnd in onStop.
        IjkMediaPlayer.loadLibrariesOnce(null);
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");

        mVideoView.setRender(2);
        mVideoView.setAspectRatio(0);
        mVideoView.setMediaController(mMediaController);
        mVideoView.setHudView(mHudView);
        mHudView.setVisibility(View.GONE);
        if (mVideoPath != null) {
            mVideoView.setVideoPath(mVideoPath);
            mVideoView.start();
        } else {
            Log.e("TAG", "Null Data Source");
            finish();
        }
    }

    @OnClick(R.id.btn_share)
    public void onShareClick() {
        ShareUtil.shareVideo(this, tipShareTitle, tipShare, btnVideo, ShareUtil.getVideoUri(this, mVideoPath));
    }

    @OnClick(R.id.btn_back)
    public void onBackClick() {
        finish();
    }

    @Override
    public ITrackInfo[] getTrackInfo() {
        // Returns null once unbind has cleared mVideoView; getSelectedTrack answers -1 in the same
        // case.
        if (mVideoView == null) {
            return null;
        }
        return mVideoView.getTrackInfo();
    }

    @Override
    public void selectTrack(int stream) {
        mVideoView.selectTrack(stream);
    }

    @Override
    public void deselectTrack(int stream) {
        mVideoView.deselectTrack(stream);
    }

    @Override
    public int getSelectedTrack(int trackType) {
        if (mVideoView == null) {
            return -1;
        }
        return mVideoView.getSelectedTrack(trackType);
    }

    @Override
    public void onBackPressed() {
        // Set before super, which finishes the activity, so the flag is already true when onStop
        // runs.
        mBackPressed = true;
        super.onBackPressed();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Back key pressed: full release, even with background play enabled. Activity stopped some
        // other way with background play enabled: enterBackground keeps the player alive.
        if (mBackPressed || !mVideoView.isBackgroundPlayEnabled()) {
            mVideoView.stopPlayback();
            mVideoView.release(true);
            mVideoView.stopBackgroundPlay();
        } else {
            mVideoView.enterBackground();
        }
        IjkMediaPlayer.native_profileEnd();
    }

    public static void openActivity(Context context, String path, String title) {
        Intent intent = new Intent(context, VideoActivity.class);
        intent.putExtra("VIDEO_PATH", path);
        intent.putExtra("VIDEO_TITLE", title);
        context.startActivity(intent);
    }
}
