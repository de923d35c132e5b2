/*
 * Computes a file's MD5 as 32 lowercase hex digits, reading it in 1 KB chunks.
 */
package app.util2;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

public class Md5Utils {

    /**
     * Returns null for a missing path, a directory, or any read or digest failure.
     */
    public static String md5(File file) {
        if (!file.exists() || !file.isFile()) return null;

        MessageDigest digest = null;
        FileInputStream in = null;
        byte buffer[] = new byte[1024];
        int len;
        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            while ((len = in.read(buffer, 0, 1024)) > 0) {
                digest.update(buffer, 0, len);
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) try { in.close(); } catch (Exception ignored) { }
        }
        BigInteger bigInt = new BigInteger(1, digest.digest());
        // %032x restores leading zeros that BigInteger drops, so a digest whose first byte is 0x0f
        // prints as 0f… rather than f….
        return String.format("%032x", bigInt);
    }

}
