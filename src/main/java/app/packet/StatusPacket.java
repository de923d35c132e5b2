/*
 * Packet built with code 21; after the base header parse, it rereads the short at offset as its
 * numeric code and the short at offset plus 2, passed through Kind.fromCode, as its kind.
 */
package app.packet;

public class StatusPacket extends BasePacket {
    private int type;
    private BasePacket.Kind kind;

    public StatusPacket() {
        super(new ShortValue(21));
    }

    @Override
    public void readHeaderData(byte[] body, int offset, int length) {
        super.readHeaderData(body, offset, length);

        int typeSize = ShortValue.read(body, offset);
        type = typeSize;
        int index = offset + 2;

        int senderTypeSize = ShortValue.read(body, index);
        kind = BasePacket.Kind.fromCode(senderTypeSize);
    }

    public BasePacket.Kind getKind() {
        return kind;
    }

    public int getCode() {
        return type;
    }
}
