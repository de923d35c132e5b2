package app.packet;

import java.util.Arrays;

/**
 * Base of the binary packets. Each packet names its type code; the reader hands it the header
 * and the body ranges of the received bytes, and a subclass parses its own fields after the base
 * has kept a copy of each range.
 */
public abstract class BasePacket {
    private final ShortValue typeCode;
    private byte[] header;
    private byte[] body;

    protected BasePacket(ShortValue typeCode) {
        this.typeCode = typeCode;
    }

    /**
     * The type code the packet was built with (21 status, 22 notice, 23 reply).
     */
    public ShortValue getTypeCode() {
        return typeCode;
    }

    /**
     * Keeps a copy of length bytes of the header from offset; a range outside the array keeps
     * nothing.
     */
    public void readHeaderData(byte[] data, int offset, int length) {
        header = copyRange(data, offset, length);
    }

    /**
     * Keeps a copy of length bytes of the body from offset; a range outside the array keeps
     * nothing.
     */
    public void readBodyData(byte[] data, int offset, int length) {
        body = copyRange(data, offset, length);
    }

    public byte[] getHeader() {
        return header;
    }

    public byte[] getBody() {
        return body;
    }

    private static byte[] copyRange(byte[] data, int offset, int length) {
        if (data == null || offset < 0 || length < 0 || (long) offset + length > data.length) {
            return null;
        }
        return Arrays.copyOfRange(data, offset, offset + length);
    }

    /**
     * The sender kind carried by a packet, kept as its 16-bit code.
     */
    public static final class Kind {
        private final int code;

        private Kind(int code) {
            this.code = code;
        }

        public static Kind fromCode(int code) {
            return new Kind(code);
        }

        public int getCode() {
            return code;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Kind && ((Kind) o).code == code;
        }

        @Override
        public int hashCode() {
            return code;
        }
    }

    /**
     * The acknowledgement id of a reply, kept as its 16-bit code.
     */
    public static final class AckType {
        private final int code;

        private AckType(int code) {
            this.code = code;
        }

        public static AckType fromCode(int code) {
            return new AckType(code);
        }

        public int getCode() {
            return code;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof AckType && ((AckType) o).code == code;
        }

        @Override
        public int hashCode() {
            return code;
        }
    }
}
