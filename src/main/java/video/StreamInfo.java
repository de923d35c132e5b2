package video;

import com.google.gson.annotations.SerializedName;

/**
 * One stream of a video on one CDN. When the server sends the address encrypted ("enc_url"), the
 * JSON reader fills url with the decoded address.
 */
public class StreamInfo {
    @SerializedName("url")
    public String url;
    @SerializedName("enc_url")
    public String encodedUrl;
}
