package playinfo;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of appapi/playback/getPlayInfo: code 0 carries the PlayInfo in data.
 */
public class PlayInfoResponse {
    @SerializedName("code")
    public int code;
    @SerializedName("msg")
    public String message;
    @SerializedName("data")
    public PlayInfo data;
}
