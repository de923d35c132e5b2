/*
 * Gson maps the share payload from the short JSON keys b1 to b10 into readable fields, and the
 * local filePath travels only in memory. The constructor is the only shown way filePath gets a
 * value.
 */
package launch;

import com.google.gson.annotations.SerializedName;

public class ShareInfo {
    @SerializedName("b1")
    public String title;

    @SerializedName("b2")
    public String url;

    /**
     * Being transient, filePath is left out when Gson serializes and stays null when an object is
     * built from JSON.
     */
    public transient String filePath;

    @SerializedName("b3")
    public String cover;

    @SerializedName("b4")
    public String summary;

    @SerializedName("b5")
    public String channel;

    @SerializedName("b6")
    public String qrCode;

    @SerializedName("b7")
    public String subtitle;

    @SerializedName("b8")
    public String thumbnail;

    @SerializedName("b9")
    public String tag;
    @SerializedName("b10")
    public String extra;

    /**
     * The arguments follow field order, with filePath third between url and cover, so calls pass
     * eleven strings positionally.
     */
    public ShareInfo(String title, String url, String filePath, String cover, String summary, String channel,
                     String qrCode, String subtitle, String thumbnail, String tag, String extra) {
        this.title = title;
        this.url = url;
        this.filePath = filePath;
        this.cover = cover;
        this.summary = summary;
        this.channel = channel;
        this.qrCode = qrCode;
        this.subtitle = subtitle;
        this.thumbnail = thumbnail;
        this.tag = tag;
        this.extra = extra;
    }
}
