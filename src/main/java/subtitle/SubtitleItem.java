package subtitle;

import com.google.gson.annotations.SerializedName;

/**
 * One subtitle track of a video. url is the remote address until the track is downloaded, and
 * then the path of the local file.
 */
public class SubtitleItem {
    @SerializedName("url")
    public String url;
}
