/*
 * Turns raw bytes into 16-bit values, pairing bytes either in the platform's native order or in a
 * given order.
 */
package app.support;

import java.nio.ByteOrder;

public class ByteShortConverter {
    public static short[] toShortArray(byte[] bytes) {
        // An odd trailing byte is dropped; e.g. 5 bytes yield 2 shorts.
        int size = bytes.length / 2;
        short[] shortArray = new short[size];
        for (int i = 0; i < size; i++) {
            byte[] bts = new byte[2];
            for (int j = 0; j < 2; j++) {
                bts[j] = bytes[i * 2 + j];
            }
            shortArray[i] = toShort(bts);
        }

        return shortArray;
    }

    public static boolean isBigEndian() {
        return ByteOrder.nativeOrder() == ByteOrder.BIG_ENDIAN;
    }

    public static short toShort(byte[] bytes) {
        return toShortWithOrder(bytes, isBigEndian());
    }

    public static short toShortWithOrder(byte[] bts, boolean bigEndian) {
        short v = 0;

        if (bts == null) {
            throw new IllegalArgumentException("byte array is null!");
        }

        // Zero, one or two bytes are accepted; an empty array gives 0.
        if (bts.length > 2) {
            throw new IllegalArgumentException("byte array size > 2 !");
        }

        if (bigEndian) {
            for (byte bt : bts) {
                v <<= 8;
                // Masking with 0xff stops a negative byte from sign-extending over bits already
                // set. E.g. {0x01, 0x02} gives 258 big-endian and 513 little-endian.
                v |= (bt & 0xff);
            }
        } else {
            for (int i = bts.length - 1; i >= 0; i--) {
                v <<= 8;
                v |= (bts[i] & 0xff);
            }
        }

        return v;
    }
}
