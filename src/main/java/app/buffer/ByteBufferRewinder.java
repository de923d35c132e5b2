package app.buffer;

import g0.o0_2;

import ii.e_2;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * Each a() returns the same buffer rewound to position 0. The limit is kept, and a mark beyond 0
 * is discarded.
 */
public class ByteBufferRewinder implements e_2<ByteBuffer> {
    private final ByteBuffer buffer;

    /**
     * Builds one rewinder per buffer; a() names the handled type.
     */
    public static class Factory implements e_2.a_2<ByteBuffer> {
        @Override
        @o0_2
        public e_2<ByteBuffer> b(ByteBuffer byteBuffer) {
            return new ByteBufferRewinder(byteBuffer);
        }

        @Override
        @o0_2
        public Class<ByteBuffer> a() {
            return ByteBuffer.class;
        }
    }

    /**
     * Nothing to release; the buffer is not owned here.
     */
    @Override
    public void b() {
    }

    public ByteBufferRewinder(ByteBuffer byteBuffer) {
        this.buffer = byteBuffer;
    }

    @Override
    @o0_2
    public ByteBuffer a() {
        // Calling through Buffer keeps the call valid on runtimes without the covariant override.
        ((Buffer) buffer).position(0);
        return buffer;
    }
}
