/*
 * Feeds readHeaderData a sixteen-byte header and checks its decoded fields, then offers a shorter
 * slice and checks that nothing is read from it.
 */
package app.packet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** U8: a reply header's big-endian fields, unsigned, and nothing read from a short header. */
public class ReplyPacketTest {

    @Test
    public void readsTheHeader() {
        byte[] header = {0, 23, 1, 2, 0, 0, 0, 9, (byte) 0x80, 0, 0, 1, 0, 5, 0, 0};
        ReplyPacket reply = new ReplyPacket();
        reply.readHeaderData(header, 0, header.length);
        assertEquals(0x0102, reply.getAckType().getCode());
        // The 0x80 high byte makes this count negative as a signed int, so the expected
        // 0x80000001L shows it is read unsigned.
        assertEquals(0x80000001L, reply.getCount());
        assertEquals(5, reply.getKind().getCode());
        assertEquals(23, reply.getTypeCode().getValue());

        ReplyPacket shortReply = new ReplyPacket();
        // From offset 6 only ten bytes are offered, fewer than the first read's sixteen, so the
        // ack type stays null.
        shortReply.readHeaderData(header, 6, 10);
        assertNull(shortReply.getAckType());
    }
}
