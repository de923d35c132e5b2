/*
 * Reply packet, built with code 23, that decodes two layouts into private fields. The header holds
 * type, ack type, flags, sequence and count, followed by kind and ack length when count is
 * positive. The body holds a sized header block, the same fixed fields, a sized body block and the
 * count. After these comes either a payload block or, for a nonzero count, a kind, an ack block
 * and then a payload block. Each payload block ends in a 4-byte checksum. Reads are bounds-checked
 * with inRange, and a failed check stops parsing but keeps the fields already set.
 */
package app.packet;

public class ReplyPacket extends BasePacket {
    private byte[] headerBytes;
    private byte[] bodyBytes;

    private int type;
    private BasePacket.AckType ackType;
    private BasePacket.Kind kind;
    private long count;

    private int flags;
    private int sequence;

    private int ackLength;
    private byte[] ackBytes;
    private byte[] ackTailBytes;
    private byte[] payloadBytes;
    private byte[] checksumBytes;

    public ReplyPacket() {
        super(new ShortValue(23));
    }

    @Override
    public void readHeaderData(byte[] header, int offset, int length) {
        // The base class parses first; parseHeader then fills this class's own fields from the
        // same bytes.
        super.readHeaderData(header, offset, length);

        parseHeader(header, offset, length);
    }

    @Override
    public void readBodyData(byte[] body, int offset, int length) {
        super.readBodyData(body, offset, length);

        parseBody(body, offset, length);
    }

    public BasePacket.AckType getAckType() {
        return ackType;
    }

    public BasePacket.Kind getKind() {
        return kind;
    }

    public long getCount() {
        return count;
    }

    public void parseHeader(byte[] header, int offset, int length) {
        // Twelve bytes cover four shorts plus the count at offset plus 8, which is read as 4 bytes
        // wide since the next field starts 4 bytes later.
        if (!inRange(header, offset, 12)) {
            return;
        }
        type = ShortValue.read(header, offset);

        int ackIdIndex = offset + 2;
        int ackIdSize = ShortValue.read(header, ackIdIndex);
        ackType = BasePacket.AckType.fromCode(ackIdSize);

        int flagIndex = ackIdIndex + 2;
        int flagSize = ShortValue.read(header, flagIndex);
        flags = flagSize;

        int sequenceIndex = flagIndex + 2;
        int sequenceSize = ShortValue.read(header, sequenceIndex);
        sequence = sequenceSize;

        int rCountIndex = sequenceIndex + 2;
        count = LongValue.read(header, rCountIndex);
        // Kind and ackLength, at offset plus 12 and offset plus 14, are read only when count is
        // positive; a zero or negative count leaves both as they were.
        if (count > 0) {
            int kindIndex = rCountIndex + 4;
            if (!inRange(header, kindIndex, 4)) {
                return;
            }
            int kindSize = ShortValue.read(header, kindIndex);
            kind = BasePacket.Kind.fromCode(kindSize);

            int lengthIndex = kindIndex + 2;
            ackLength = ShortValue.read(header, lengthIndex);
            for (long i = 0; i < count; ++i) {
                for (int j = 0; j < ackLength; j++) {
                }
            }
        }
    }

    public void parseBody(byte[] body, int offset, int length) {
        // A short body stops here before anything is overwritten, so values from parseHeader
        // survive; later failures keep whatever this method has set up to that point.
        if (!inRange(body, offset, 2)) {
            return;
        }
        int dataSize = ShortValue.read(body, offset);
        if (!inRange(body, offset + 4, dataSize)) {
            return;
        }
        headerBytes = new byte[dataSize];
        System.arraycopy(body, offset + 4, headerBytes, 0, dataSize);

        // The fixed fields are located from offset plus dataSize, not from the end of headerBytes:
        // with offset 0 and dataSize 8, headerBytes is body[4..11], type sits at 14, ackType at
        // 16, flags at 18, sequence at 20, bodySize at 22, and body bytes start at 24.
        int dataIndex = offset + dataSize;
        if (!inRange(body, dataIndex + 6, 10)) {
            return;
        }
        type = ShortValue.read(body, dataIndex + 6);
        ackType = BasePacket.AckType.fromCode(ShortValue.read(body, dataIndex + 8));
        flags = ShortValue.read(body, dataIndex + 10);
        sequence = ShortValue.read(body, dataIndex + 12);

        int bodySize = ShortValue.read(body, dataIndex + 14);
        int bodyIndex = dataIndex + 16;
        if (!inRange(body, bodyIndex, bodySize)) {
            return;
        }
        bodyBytes = new byte[bodySize];
        System.arraycopy(body, bodyIndex, bodyBytes, 0, bodySize);

        // Six bytes span the count plus the short after it, at dataIndex plus 20 plus bodySize,
        // which both branches below read without a further check.
        if (!inRange(body, bodyIndex + bodySize, 6)) {
            return;
        }
        count = LongValue.read(body, bodyIndex + bodySize);
        System.out.println("rcount: " + count);
        // With a zero count, that short is the size of a block whose last 4 bytes are the checksum
        // and whose rest is the payload; a size below 4 is rejected.
        if (count == 0) {
            dataSize = ShortValue.read(body, dataIndex + 20 + bodySize);
            int checksumSize = 4;
            int payloadSize = dataSize - checksumSize;
            if (payloadSize < 0 || !inRange(body, dataIndex + 22 + bodySize, dataSize)) {
                return;
            }

            payloadBytes = new byte[payloadSize];
            checksumBytes = new byte[checksumSize];

            int payloadIndex = dataIndex + 22 + bodySize;
            System.arraycopy(body, payloadIndex, payloadBytes, 0, payloadSize);
            System.arraycopy(body, payloadIndex + dataSize - checksumSize, checksumBytes, 0, checksumSize);
        } else {
            // With a nonzero count, the same position holds the kind, followed by ackLength and
            // ackSize; the ack block of ackSize bytes is split into ackLength leading bytes and a
            // tail.
            kind = BasePacket.Kind.fromCode(ShortValue.read(body, dataIndex + 20 + bodySize));

            int ackHeaderIndex = dataIndex + 22 + bodySize;
            if (!inRange(body, ackHeaderIndex, 4)) {
                return;
            }
            ackLength = ShortValue.read(body, ackHeaderIndex);

            int ackSize = ShortValue.read(body, dataIndex + 24 + bodySize);
            int ackIndex = dataIndex + 26 + bodySize;
            if (ackLength < 0 || ackSize < ackLength || !inRange(body, ackIndex, ackSize)) {
                return;
            }
            // For example, ackLength 2 and ackSize 5 give 2 ack bytes and a 3-byte tail; a data
            // size of 6 after that gives 2 payload bytes and 4 checksum bytes.
            ackBytes = new byte[ackLength];
            ackTailBytes = new byte[ackSize - ackLength];
            System.arraycopy(body, ackIndex, ackBytes, 0, ackLength);
            System.arraycopy(body, ackIndex + ackLength, ackTailBytes, 0, ackSize - ackLength);

            if (!inRange(body, dataIndex + 26 + bodySize + ackSize, 2)) {
                return;
            }
            dataSize = ShortValue.read(body, dataIndex + 26 + bodySize + ackSize);
            int checksumSize = 4;
            int payloadSize = dataSize - checksumSize;

            int payloadIndex = dataIndex + 28 + bodySize + ackSize;
            if (payloadSize < 0 || !inRange(body, payloadIndex, dataSize)) {
                return;
            }

            payloadBytes = new byte[payloadSize];
            checksumBytes = new byte[checksumSize];

            System.arraycopy(body, payloadIndex, payloadBytes, 0, payloadSize);
            System.arraycopy(body, payloadIndex + dataSize - checksumSize, checksumBytes, 0, checksumSize);
        }
    }

    private static boolean inRange(byte[] data, int index, int size) {
        // The sum is taken as a long so index plus size cannot wrap: index 2147483647 with size 10
        // would turn negative in int arithmetic and pass the check.
        return data != null && index >= 0 && size >= 0 && (long) index + size <= data.length;
    }
}
