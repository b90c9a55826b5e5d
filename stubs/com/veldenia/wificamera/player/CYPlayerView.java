// Stand-in for the camera SDK's player view: a plain View that draws no video, keeps its
// listeners, reports prepared and writes real picture and video files.
package com.veldenia.wificamera.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.veldenia.wificamera.listener.ICameraCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CYPlayerView extends View {

    public interface OnPreparedListener {
        void onPrepared(CYPlayerView mp);
    }

    public interface OnCompletionListener {
        void onCompletion(CYPlayerView mp);
    }

    public interface OnErrorListener {
        boolean onError(CYPlayerView mp, int what, int extra);
    }

    public interface OnInfoListener {
        boolean onInfo(CYPlayerView mp, int what, int extra);
    }

    private String mPath;
    private File mRecordFile;
    private OnPreparedListener mOnPreparedListener;
    private OnCompletionListener mOnCompletionListener;
    private OnErrorListener mOnErrorListener;
    private OnInfoListener mOnInfoListener;
    private ICameraCallback.OnReceivedRtcpSrDataListener mOnReceivedRtcpSrDataListener;
    private ICameraCallback.OnReceivedCommandListener mOnReceivedCommandListener;
    private ICameraCallback.OnTookPictureListener mOnTookPictureListener;
    private ICameraCallback.OnRecordVideoListener mOnRecordVideoListener;

    public CYPlayerView(Context context) {
        super(context);
    }

    public CYPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoPath(String path) {
        mPath = path;
    }

    /**
     * Reports prepared on the main thread when a path is set.
     */
    public void start() {
        if (mPath != null) {
            // In this stub only the prepared callback fires, posted to the main thread, and
            // nothing at mPath is opened or played, unlike a real player. The completion, error
            // and info listeners are never called.
            new Handler(Looper.getMainLooper()).post(() -> {
                if (mOnPreparedListener != null) {
                    mOnPreparedListener.onPrepared(this);
                }
            });
        }
    }

    public void pause() {
    }

    /**
     * Forgets the path: the next start() needs a new one.
     */
    public void stopPlayback() {
        mPath = null;
    }

    public void release(boolean clearTargetState) {
    }

    public void stopBackgroundPlay() {
    }

    public boolean isBackgroundPlayEnabled() {
        return false;
    }

    public void enterBackground() {
    }

    public void isCircle(boolean isCircle) {
    }

    public void setRender(int render) {
    }

    public void setAspectRatio(int aspectRatio) {
    }

    public void setVideoRotation(int degree) {
    }

    /**
     * Writes a JPEG of width x height as dir/name.jpg, reporting status 1 (shutter), then 0 with
     * the path, or -1 on failure.
     */
    public void takePicture(String dir, String name, int width, int height, int type) {
        reportPicture(1, null);
        File file = new File(dir, name + ".jpg");
        // A blank bitmap of the requested size is saved here, where a player's snapshot would hold
        // the current video frame.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        boolean saved;
        try (FileOutputStream out = new FileOutputStream(file)) {
            saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            saved = false;
        }
        bitmap.recycle();
        reportPicture(saved ? 0 : -1, saved ? file.getAbsolutePath() : null);
    }

    private void reportPicture(int status, String path) {
        if (mOnTookPictureListener != null) {
            mOnTookPictureListener.onTookPicture(this, status, path);
        }
    }

    /**
     * Creates dir/name.mp4 and reports status 0, or -1 when it cannot be created.
     */
    public void startRecordVideo(String dir, String name, int width, int height) {
        File file = new File(dir, name + ".mp4");
        try {
            // This only creates an empty file, and nothing is written to it before
            // stopRecordVideo, where a player's recording would receive the stream.
            file.createNewFile();
        } catch (IOException e) {
            reportRecord(-1, null);
            return;
        }
        mRecordFile = file;
        reportRecord(0, null);
    }

    /**
     * Reports status 1 with the recorded file's path.
     */
    public void stopRecordVideo() {
        if (mRecordFile == null) {
            return;
        }
        String path = mRecordFile.getAbsolutePath();
        mRecordFile = null;
        reportRecord(1, path);
    }

    private void reportRecord(int status, String path) {
        if (mOnRecordVideoListener != null) {
            mOnRecordVideoListener.onRecordVideo(this, status, path);
        }
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        mOnInfoListener = listener;
    }

    public void setOnReceivedRtcpSrDataListener(ICameraCallback.OnReceivedRtcpSrDataListener listener) {
        mOnReceivedRtcpSrDataListener = listener;
    }

    public void setOnReceivedCommandListener(ICameraCallback.OnReceivedCommandListener listener) {
        mOnReceivedCommandListener = listener;
    }

    public void setOnTookPictureListener(ICameraCallback.OnTookPictureListener listener) {
        mOnTookPictureListener = listener;
    }

    public void setOnRecordVideoListener(ICameraCallback.OnRecordVideoListener listener) {
        mOnRecordVideoListener = listener;
    }
}
