package key;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * A cache key that writes itself into a MessageDigest; equal keys must write the same bytes and
 * must also be equal and hash alike.
 */
public interface DigestKey {
    Charset CHARSET = Charset.forName("UTF-8");

    /**
     * Adds this key's bytes to the digest.
     */
    void updateDigest(MessageDigest messageDigest);
}
