package video;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of vod/video/getPlayUrl: code 0 carries the video in data.
 */
public class VideoInfoResponse {
    @SerializedName("code")
    public int code;
    @SerializedName("msg")
    public String message;
    @SerializedName("data")
    public MediaInfo data;
}
