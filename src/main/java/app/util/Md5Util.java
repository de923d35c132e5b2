/*
 * Hashes text with MD5 over its UTF-8 bytes and returns the digest as lowercase hex; md5Of first
 * joins several values through toString.
 */
package app.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
    public static String md5(String text) {
        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.reset();
            messageDigest.update(text.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // If the digest or encoding can't be had, the exception is only printed and messageDigest
        // reaches this check as null.
        CommonUtils.checkNotNull(messageDigest);
        byte[] digest = messageDigest.digest();
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            int i = b & 255;
            // A byte below 16 has a one-digit hex form, so a zero is put in front: 0x0a becomes
            // "0a", and the 16 bytes always give 32 characters.
            if (Integer.toHexString(i).length() == 1) {
                sb.append("0");
                sb.append(Integer.toHexString(i));
            } else {
                sb.append(Integer.toHexString(i));
            }
        }
        return sb.toString();
    }

    /**
     * Values are joined with no separator, so ("ab", "c") and ("a", "bc") give the same hash; a
     * null value throws NullPointerException.
     */
    public static String md5Of(Object... values) {
        StringBuilder sb = new StringBuilder();
        for (Object value : values) {
            sb.append(value.toString());
        }
        return md5(sb.toString());
    }
}
