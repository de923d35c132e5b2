package app.packet;

/**
 * An unsigned 16-bit field, written and read in network (big-endian) byte order.
 */
public class ShortValue {
    public static final int SIZE = 2;

    private final int value;

    public ShortValue(int value) {
        this.value = value & 0xffff;
    }

    public int getValue() {
        return value;
    }

    /**
     * Reads the two bytes at offset, high byte first, as a value from 0 to 65535.
     */
    public static int read(byte[] data, int offset) {
        return ((data[offset] & 0xff) << 8) | (data[offset + 1] & 0xff);
    }

    /**
     * Writes the value at offset, high byte first.
     */
    public void write(byte[] data, int offset) {
        data[offset] = (byte) (value >> 8);
        data[offset + 1] = (byte) value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ShortValue && ((ShortValue) o).value == value;
    }

    @Override
    public int hashCode() {
        return value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
