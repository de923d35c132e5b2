package buffer;

import g0.o0_2;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import na.e_2;

public class ByteBufferRewinder implements e_2<ByteBuffer> {
    private final ByteBuffer buffer;
    public ByteBufferRewinder(ByteBuffer buffer) {
        this.buffer = buffer;
    }

    /**
     * Rewinds to position 0 and hands back the same buffer, so each read starts at the beginning.
     * The limit and the contents are left as they are.
     */
    @o0_2
    @Override
    public ByteBuffer a() {
        // Called through Buffer so the call links the same way on every runtime.
        ((Buffer) buffer).position(0);
        return buffer;
    }

    @Override
    public void b() {
        // Do nothing.
    }

    public static class ByteBufferFactory implements e_2.a_2<ByteBuffer> {
        @o0_2
        @Override
        public e_2<ByteBuffer> b(ByteBuffer data) {
            return new ByteBufferRewinder(data);
        }

        @o0_2
        @Override
        public Class<ByteBuffer> a() {
            return ByteBuffer.class;
        }
    }
}
