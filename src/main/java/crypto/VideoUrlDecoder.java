package crypto;

import android.text.TextUtils;

import app.crypto.Base64Codec;

import java.nio.charset.StandardCharsets;

/**
 * Turns a stream's encoded address ("enc_url" of the play-info replies) back into the address the
 * player and the downloader use. The address travels as Base64 of its UTF-8 bytes.
 */
public class VideoUrlDecoder {

    /**
     * The decoded address; an empty or undecodable value gives "".
     */
    public static String decodeVideoUrl(String encodedUrl) {
        if (TextUtils.isEmpty(encodedUrl)) {
            return "";
        }
        byte[] bytes = Base64Codec.decode(encodedUrl);
        if (bytes == null) {
            return "";
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
