/*
 * Holds one IjkMediaPlayer at a time behind the MediaPlayerControl calls that an IMediaController
 * makes. setVideoPath frees any old player and builds a new one with prepared, completion and
 * error listeners, then prepares it asynchronously. The surface callback hands the display to
 * whichever player exists. Two fields track playback: mCurrentState is what the player has
 * reached, and mTargetState is what the caller last asked for, so a start made while preparing is
 * carried out by the prepared listener. start, pause, seekTo and the position queries reach the
 * player only while isInPlaybackState holds, that is, after preparation and before an error or
 * release.
 */
package com.veldenia.ccam.widgets.media;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.MediaController;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.misc.ITrackInfo;

/**
 * Plays a local video file through IjkMediaPlayer on this SurfaceView, and is the player an
 * IMediaController drives. A touch shows or hides the controller.
 */
public class IjkVideoView extends SurfaceView implements MediaController.MediaPlayerControl {
    private static final String TAG = "IjkVideoView";
    /**
     * isInPlaybackState treats ERROR, IDLE and PREPARING as not ready and every other state as
     * ready.
     */
    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_COMPLETED = 5;

    /**
     * Replaced on each open and set to null by stopPlayback and release, so methods that touch it
     * first check for null or for isInPlaybackState.
     */
    private IjkMediaPlayer mMediaPlayer;
    /**
     * Null until the surface exists; the player gets it whenever both are there.
     */
    private SurfaceHolder mSurfaceHolder;
    /**
     * Set by setMediaController; the listeners and onTouchEvent skip it while it is null.
     */
    private IMediaController mMediaController;
    private TableLayout mHudView;
    /**
     * Changed by openVideo, the three listeners, start, pause and the two release paths.
     */
    private int mCurrentState = STATE_IDLE;
    /**
     * The state start or pause asked for; reached once the player is prepared.
     */
    private int mTargetState = STATE_IDLE;

    /**
     * All three constructors end in init, so the surface callback is registered however the view
     * is built.
     */
    public IjkVideoView(Context context) {
        super(context);
        init();
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public IjkVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The surface and the player can appear in either order, so each is attached to the other
        // by whichever arrives second: here when the surface is created, and in openVideo through
        // setDisplay(mSurfaceHolder).
        getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                mSurfaceHolder = holder;
                if (mMediaPlayer != null) {
                    mMediaPlayer.setDisplay(holder);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Clearing the holder keeps a later openVideo from passing a destroyed surface,
                // and a live player is detached at once.
                mSurfaceHolder = null;
                if (mMediaPlayer != null) {
                    mMediaPlayer.setDisplay(null);
                }
            }
        });
    }

    /**
     * This view has one render, its own surface, so the choice is ignored.
     */
    public void setRender(int render) {
    }

    /**
     * The surface always fills the view, so the ratio mode is ignored.
     */
    public void setAspectRatio(int aspectRatio) {
    }

    public void setMediaController(IMediaController controller) {
        mMediaController = controller;
        // Makes this view the player whose controls the controller calls.
        controller.setMediaPlayer(this);
        // The controller is anchored to the parent when that is a View, otherwise to this view.
        controller.setAnchorView(getParent() instanceof View ? (View) getParent() : this);
        // The controller starts disabled unless playback is already possible; the prepared
        // listener enables it later.
        controller.setEnabled(isInPlaybackState());
    }

    /**
     * The table gets a row with the video size once the video is prepared.
     */
    public void setHudView(TableLayout hudView) {
        mHudView = hudView;
    }

    public void setVideoPath(String path) {
        openVideo(path);
    }

    private void openVideo(String path) {
        // Passing false frees any previous player but keeps mTargetState, so a start() called
        // before setVideoPath still plays the new file once it is prepared.
        release(false);
        mMediaPlayer = new IjkMediaPlayer();
        // Marks PREPARED, enables the controller and fills the HUD, then carries out a pending
        // start; a 1920 by 1080 video gives the HUD text "1920x1080".
        mMediaPlayer.setOnPreparedListener(mp -> {
            mCurrentState = STATE_PREPARED;
            if (mMediaController != null) {
                mMediaController.setEnabled(true);
            }
            showHudInfo(mp.getVideoWidth() + "x" + mp.getVideoHeight());
            if (mTargetState == STATE_PLAYING) {
                start();
            }
        });
        // Both states become COMPLETED, which drops any pending start; isInPlaybackState still
        // holds, so a later start() calls the player again.
        mMediaPlayer.setOnCompletionListener(mp -> {
            mCurrentState = STATE_COMPLETED;
            mTargetState = STATE_COMPLETED;
            if (mMediaController != null) {
                mMediaController.hide();
            }
        });
        // Both states become ERROR, so the checked controls stop reaching the player until the
        // next setVideoPath builds a new one.
        mMediaPlayer.setOnErrorListener((mp, what, extra) -> {
            Log.e(TAG, "Error " + what + "," + extra);
            mCurrentState = STATE_ERROR;
            mTargetState = STATE_ERROR;
            if (mMediaController != null) {
                mMediaController.hide();
            }
            return true;
        });
        try {
            // A local file is read through FileMediaDataSource.
            mMediaPlayer.setDataSource(new FileMediaDataSource(new File(path)));
        } catch (IOException e) {
            // On a file that cannot be opened the new player is left unprepared, with no display
            // set and prepareAsync never called.
            Log.e(TAG, "Unable to open " + path, e);
            mCurrentState = STATE_ERROR;
            mTargetState = STATE_ERROR;
            return;
        }
        // mSurfaceHolder may still be null here; surfaceCreated attaches the display later in that
        // case.
        mMediaPlayer.setDisplay(mSurfaceHolder);
        mMediaPlayer.prepareAsync();
        // The prepared listener moves this on to PREPARED when preparation finishes.
        mCurrentState = STATE_PREPARING;
    }

    private void showHudInfo(String size) {
        if (mHudView == null) {
            return;
        }
        TableRow row = new TableRow(getContext());
        TextView text = new TextView(getContext());
        text.setText(size);
        row.addView(text);
        // Earlier rows are removed, so the table shows only the latest size.
        mHudView.removeAllViews();
        mHudView.addView(row);
    }

    /**
     * True for PREPARED, PLAYING, PAUSED and COMPLETED, as long as a player exists.
     */
    private boolean isInPlaybackState() {
        return mMediaPlayer != null && mCurrentState != STATE_ERROR
                && mCurrentState != STATE_IDLE && mCurrentState != STATE_PREPARING;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Only a press-down toggles the controller, and only once the video is playable; returning
        // true for every event keeps the rest of the gesture coming to this view.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && isInPlaybackState() && mMediaController != null) {
            if (mMediaController.isShowing()) {
                mMediaController.hide();
            } else {
                mMediaController.show();
            }
        }
        return true;
    }

    @Override
    public void start() {
        // Before preparation this only records the wish; the prepared listener calls start again
        // when it sees PLAYING as the target.
        if (isInPlaybackState()) {
            mMediaPlayer.start();
            mCurrentState = STATE_PLAYING;
        }
        mTargetState = STATE_PLAYING;
    }

    @Override
    public void pause() {
        // When the player is not playing, mCurrentState is left alone, but the target still
        // becomes PAUSED, cancelling a pending start.
        if (isInPlaybackState() && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            mCurrentState = STATE_PAUSED;
        }
        mTargetState = STATE_PAUSED;
    }

    @Override
    public int getDuration() {
        // -1 while no duration can be known; the player's long value is cast to int.
        return isInPlaybackState() ? (int) mMediaPlayer.getDuration() : -1;
    }

    @Override
    public int getCurrentPosition() {
        return isInPlaybackState() ? (int) mMediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public void seekTo(int msec) {
        // Seeks asked for before preparation are dropped, not queued.
        if (isInPlaybackState()) {
            mMediaPlayer.seekTo(msec);
        }
    }

    @Override
    public boolean isPlaying() {
        return isInPlaybackState() && mMediaPlayer.isPlaying();
    }

    /**
     * A local file is all on hand, so it counts as fully buffered while a player is open.
     */
    @Override
    public int getBufferPercentage() {
        return mMediaPlayer != null ? 100 : 0;
    }

    @Override
    public boolean canPause() {
        // The controller may always offer pause and both seek directions, even before preparation.
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public int getAudioSessionId() {
        // 0 while no player is open.
        return mMediaPlayer != null ? mMediaPlayer.getAudioSessionId() : 0;
    }

    public ITrackInfo[] getTrackInfo() {
        // null while no player is open; this and the track methods below call the player with no
        // state check.
        return mMediaPlayer != null ? mMediaPlayer.getTrackInfo() : null;
    }

    public void selectTrack(int stream) {
        if (mMediaPlayer != null) {
            mMediaPlayer.selectTrack(stream);
        }
    }

    public void deselectTrack(int stream) {
        if (mMediaPlayer != null) {
            mMediaPlayer.deselectTrack(stream);
        }
    }

    public int getSelectedTrack(int trackType) {
        // -1 while no player is open.
        return mMediaPlayer != null ? mMediaPlayer.getSelectedTrack(trackType) : -1;
    }

    /**
     * There is no background playback service here, so leaving the screen always stops playback.
     */
    public boolean isBackgroundPlayEnabled() {
        return false;
    }

    public void stopPlayback() {
        // Unlike release, this stops the player first and always clears the target state, so a
        // pending start is forgotten.
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
            mCurrentState = STATE_IDLE;
            mTargetState = STATE_IDLE;
        }
    }

    /**
     * Frees the player. With clearTargetState false a later open still honours an earlier start.
     */
    public void release(boolean clearTargetState) {
        // With no player open the call changes nothing, not even the target state.
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
            mCurrentState = STATE_IDLE;
            if (clearTargetState) {
                mTargetState = STATE_IDLE;
            }
        }
    }

    /**
     * Nothing plays outside this view, so there is nothing more to stop.
     */
    public void stopBackgroundPlay() {
    }

    /**
     * Keeps playing without a picture: the player lets go of the surface.
     */
    public void enterBackground() {
        if (mMediaPlayer != null) {
            // The player keeps its state; surfaceCreated attaches a new surface when one appears.
            mMediaPlayer.setDisplay(null);
        }
    }
}
