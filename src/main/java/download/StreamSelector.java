/*
 * Maps a Quality to the first stream of the matching group in media.groups. getStream does no null
 * or empty checks on groups, the group or its streams, so hasStream is the check to make before
 * it.
 */
package download;

import app.media.Quality;
import media.MediaInfo;
import video.StreamInfo;

public class StreamSelector {
    /**
     * 获取视频流信息
     *
     * @param media 媒体数据
     * @param qua   路线
     * @return 路线下的码率信息, 默认码率是第一个
     */
    public static StreamInfo getStream(MediaInfo media, Quality qua) {
        // Any quality not listed falls back to the hd group's first stream.
        switch (qua) {
            case Std:
                return media.groups.sd.streams[0];
            case High:
                return media.groups.hd.streams[0];
            case SuperHD:
                return media.groups.shd.streams[0];
            case P720:
                return media.groups.p720.streams[0];
            case P1080:
                return media.groups.p1080.streams[0];
            case Audio:
                return media.groups.audio.streams[0];
            default:
                return media.groups.hd.streams[0];
        }
    }

    public static boolean hasStream(MediaInfo media, Quality qua) {
        if (media.groups == null) {
            return false;
        }

        // Unlike getStream, a quality not listed here returns false instead of falling back to hd.
        switch (qua) {
            case Std:
                return media.groups.sd != null;
            case High:
                return media.groups.hd != null;
            case SuperHD:
                return media.groups.shd != null;
            case P720:
                return media.groups.p720 != null;
            case P1080:
                return media.groups.p1080 != null;
            case Audio:
                return media.groups.audio != null;
        }
        return false;
    }
}
