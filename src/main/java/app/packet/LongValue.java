package app.packet;

/**
 * An unsigned 32-bit field in network (big-endian) byte order, held in a long so that values
 * above Integer.MAX_VALUE stay positive.
 */
public class LongValue {
    public static final int SIZE = 4;

    private LongValue() {
    }

    /**
     * Reads the four bytes at offset, high byte first, as a value from 0 to 4294967295.
     */
    public static long read(byte[] data, int offset) {
        return ((long) (data[offset] & 0xff) << 24)
                | ((data[offset + 1] & 0xff) << 16)
                | ((data[offset + 2] & 0xff) << 8)
                | (data[offset + 3] & 0xff);
    }
}
