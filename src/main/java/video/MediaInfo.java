package video;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply data of vod/video/getPlayUrl: a video with its play URLs per definition. When the server
 * refuses the video (code 5300) errorMessage says why.
 */
public class MediaInfo {
    @SerializedName("video_id")
    public long videoId;
    @SerializedName("title")
    public String title;
    @SerializedName("duration")
    public int duration;
    @SerializedName("cover_url")
    public String coverUrl;
    @SerializedName("error_message")
    public String errorMessage;
    @SerializedName("play_info")
    public List<PlayUrl> playUrls;

    /**
     * One definition of the video and where to play it.
     */
    public static class PlayUrl {
        @SerializedName("definition")
        public String definition;
        @SerializedName("url")
        public String url;
        @SerializedName("size")
        public long size;
    }
}
