// Stand-in for ijkplayer's ITrackInfo (tv.danmaku.ijk.media:ijkplayer-java, which no registry here
// serves): one audio, video or text track of the open media.
package tv.danmaku.ijk.media.player.misc;

public interface ITrackInfo {

    /**
     * One of android.media.MediaPlayer.TrackInfo's MEDIA_TRACK_TYPE_* values.
     */
    int getTrackType();

    String getLanguage();
}
