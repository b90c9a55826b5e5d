// Stand-in for ijkplayer's IjkMediaPlayer (tv.danmaku.ijk.media:ijkplayer-java, which no registry
// here serves). The native ijkplayer library cannot load on this host, so loadLibrariesOnce and the
// profiler calls do nothing, and playback is handed to android.media.MediaPlayer.
package tv.danmaku.ijk.media.player;

import android.media.MediaDataSource;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;

import java.io.IOException;

import tv.danmaku.ijk.media.player.misc.IMediaDataSource;
import tv.danmaku.ijk.media.player.misc.ITrackInfo;

public class IjkMediaPlayer {

    public interface OnPreparedListener {
        void onPrepared(IjkMediaPlayer mp);
    }

    public interface OnCompletionListener {
        void onCompletion(IjkMediaPlayer mp);
    }

    public interface OnErrorListener {
        boolean onError(IjkMediaPlayer mp, int what, int extra);
    }

    private final MediaPlayer mPlayer = new MediaPlayer();
    /**
     * True from prepared until stop or reset: the states in which MediaPlayer accepts stop.
     */
    private boolean mPrepared;

    /**
     * Nothing to load: playback runs on android.media.MediaPlayer.
     */
    public static void loadLibrariesOnce(Object libLoader) {
    }

    public static void native_profileBegin(String libName) {
    }

    public static void native_profileEnd() {
    }

    /**
     * Hands the source to MediaPlayer as a MediaDataSource.
     */
    public void setDataSource(final IMediaDataSource source) {
        mPlayer.setDataSource(new MediaDataSource() {
            @Override
            public int readAt(long position, byte[] buffer, int offset, int size) throws IOException {
                return source.readAt(position, buffer, offset, size);
            }

            @Override
            public long getSize() throws IOException {
                return source.getSize();
            }

            @Override
            public void close() throws IOException {
                source.close();
            }
        });
    }

    public void setDisplay(SurfaceHolder holder) {
        mPlayer.setDisplay(holder);
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        mPlayer.setOnPreparedListener(mp -> {
            mPrepared = true;
            listener.onPrepared(this);
        });
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        mPlayer.setOnCompletionListener(mp -> listener.onCompletion(this));
    }

    public void setOnErrorListener(OnErrorListener listener) {
        mPlayer.setOnErrorListener((mp, what, extra) -> listener.onError(this, what, extra));
    }

    public void prepareAsync() {
        mPlayer.prepareAsync();
    }

    public void start() {
        mPlayer.start();
    }

    public void pause() {
        mPlayer.pause();
    }

    /**
     * Allowed in any state, as before prepared there is nothing to stop.
     */
    public void stop() {
        if (mPrepared) {
            mPlayer.stop();
        }
        mPrepared = false;
    }

    public void reset() {
        mPlayer.reset();
        mPrepared = false;
    }

    public void release() {
        mPlayer.release();
    }

    public boolean isPlaying() {
        return mPlayer.isPlaying();
    }

    public long getDuration() {
        return mPlayer.getDuration();
    }

    public long getCurrentPosition() {
        return mPlayer.getCurrentPosition();
    }

    public void seekTo(long msec) {
        // MediaPlayer takes an int, so a position above Integer.MAX_VALUE milliseconds wraps in
        // this stub, unlike ijkplayer's seekTo, which keeps the long.
        mPlayer.seekTo((int) msec);
    }

    public int getVideoWidth() {
        return mPlayer.getVideoWidth();
    }

    public int getVideoHeight() {
        return mPlayer.getVideoHeight();
    }

    public int getAudioSessionId() {
        return mPlayer.getAudioSessionId();
    }

    public ITrackInfo[] getTrackInfo() {
        MediaPlayer.TrackInfo[] tracks = mPlayer.getTrackInfo();
        ITrackInfo[] infos = new ITrackInfo[tracks.length];
        for (int i = 0; i < tracks.length; i++) {
            MediaPlayer.TrackInfo track = tracks[i];
            infos[i] = new ITrackInfo() {
                @Override
                public int getTrackType() {
                    return track.getTrackType();
                }

                @Override
                public String getLanguage() {
                    return track.getLanguage();
                }
            };
        }
        return infos;
    }

    public void selectTrack(int track) {
        mPlayer.selectTrack(track);
    }

    public void deselectTrack(int track) {
        mPlayer.deselectTrack(track);
    }

    public int getSelectedTrack(int trackType) {
        return mPlayer.getSelectedTrack(trackType);
    }
}
