package app.packet;

public class NoticePacket extends BaseAdapter2 {
    private int type;
    private BaseAdapter2.Kind kind;

    public NoticePacket() {
        super(new ShortValue(22));
    }

    @Override
    public void readHeaderData(byte[] body, int offset, int length) {
        int typeSize = ShortValue.read(body, offset);
        type = typeSize;
        int index = offset + 2;

        int senderTypeSize = ShortValue.read(body, index);
        kind = BaseAdapter2.Kind.fromCode(senderTypeSize);
    }

    public BaseAdapter2.Kind getKind() {
        return kind;
    }

    public int getCode() {
        return type;
    }
}
