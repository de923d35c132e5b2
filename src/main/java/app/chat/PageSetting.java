package app.chat;

/**
 * An image chosen in the preview to show as a page: either its address (isUrl) or its encoded
 * bytes (PNG) when it was loaded as a bitmap.
 */
public class PageSetting {
    private final boolean isUrl;
    private final String url;
    private final byte[] data;

    public PageSetting(boolean isUrl, String url) {
        this.isUrl = isUrl;
        this.url = url;
        this.data = null;
    }

    public PageSetting(boolean isUrl, byte[] data) {
        this.isUrl = isUrl;
        this.url = null;
        this.data = data;
    }

    public boolean isUrl() {
        return isUrl;
    }

    /**
     * The address, for a setting made from one; null otherwise.
     */
    public String getUrl() {
        return url;
    }

    /**
     * The image bytes, for a setting made from a bitmap; null otherwise.
     */
    public byte[] getData() {
        return data;
    }
}
