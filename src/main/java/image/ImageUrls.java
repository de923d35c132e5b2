package image;

import android.text.TextUtils;

/**
 * Addresses of resized images from the image CDN.
 */
public class ImageUrls {

    private ImageUrls() {
    }

    /**
     * The address of the image scaled by mode ("m_mfit" fits it inside, "m_fill" fills and crops)
     * to width x height, e.g. "https://img.example/a.png?x-oss-process=image/resize,m_mfit,w_200,h_200".
     * Local paths and empty addresses are returned as they are.
     */
    public static String resize(String url, String mode, int width, int height) {
        if (TextUtils.isEmpty(url) || !(url.startsWith("http://") || url.startsWith("https://"))) {
            return url;
        }
        String params = "x-oss-process=image/resize," + mode + ",w_" + width + ",h_" + height;
        return url + (url.contains("?") ? "&" : "?") + params;
    }
}
