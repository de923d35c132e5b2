package media;

import com.google.gson.annotations.SerializedName;

import video.StreamInfo;

/**
 * The streams of a video, grouped by definition.
 */
public class MediaInfo {
    @SerializedName("play_info")
    public Groups groups;

    /**
     * One group per definition; a group the video does not have is null.
     */
    public static class Groups {
        @SerializedName("low")
        public StreamGroup sd;
        @SerializedName("high")
        public StreamGroup hd;
        @SerializedName("superHD")
        public StreamGroup shd;
        @SerializedName("720p")
        public StreamGroup p720;
        @SerializedName("1080p")
        public StreamGroup p1080;
        @SerializedName("audio")
        public StreamGroup audio;
    }

    /**
     * The streams of one definition, the default one first.
     */
    public static class StreamGroup {
        @SerializedName("cdn_list")
        public StreamInfo[] streams;
    }
}
