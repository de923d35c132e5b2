/*
 * Returns an IV of the cipher's block size: SecureRandom bytes XORed with bytes derived from the
 * seed, or from a random double's text when the seed is null or empty.
 */
package app.crypto;

import android.text.TextUtils;

import java.security.SecureRandom;

import javax.crypto.Cipher;

public class IvGenerator {
    /**
     * 生成iv
     * 长度跟block size相同
     */
    public static byte[] generateIv(Cipher cipher, String seed) {
        SecureRandom random = new SecureRandom();
        int blockSize = cipher.getBlockSize();
        String sr = TextUtils.isEmpty(seed) ? String.valueOf(random.nextDouble()) : seed;
        byte[] seedBytes = new byte[blockSize * 2];
        for (int i = 0; i < blockSize * 2; i++) {
            seedBytes[i] = (byte) (sr.codePointAt(i % sr.length()) & 0x7f);
            // Only this second half is used below; each of its bytes is also ANDed with the first
            // 7-bit seed byte.
            if (i >= blockSize) {
                seedBytes[i] = (byte) (seedBytes[i] & seedBytes[0]);
            }
        }

        byte[] iv = new byte[blockSize];
        random.nextBytes(iv);
        for (int i = 0; i < blockSize; i++) {
            iv[i] = (byte) (iv[i] ^ seedBytes[blockSize + i]);
        }
        return iv;
    }
}
