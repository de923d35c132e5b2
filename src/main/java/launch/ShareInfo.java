package launch;

public class ShareInfo {
    @lo.c_2("b1")
    public String title;

    @lo.c_2("b2")
    public String url;

    /**
     * transient keeps filePath out of Java serialization. The constructor still sets it.
     */
    public transient String filePath;

    @lo.c_2("b3")
    public String cover;

    @lo.c_2("b4")
    public String summary;

    @lo.c_2("b5")
    public String channel;

    @lo.c_2("b6")
    public String qrCode;

    @lo.c_2("b7")
    public String subtitle;

    @lo.c_2("b8")
    public String thumbnail;

    @lo.c_2("b9")
    public String tag;
    @lo.c_2("b10")
    public String extra;

    /**
     * The parameter order matches the field order, with filePath third.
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
