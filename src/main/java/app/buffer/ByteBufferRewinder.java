/*
 * Lets Glide reread one ByteBuffer from its start: the Factory wraps each buffer it receives, and
 * rewindAndGet resets the read position to zero before returning that same buffer.
 */
package app.buffer;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.data.DataRewinder;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class ByteBufferRewinder implements DataRewinder<ByteBuffer> {
    private final ByteBuffer buffer;

    public static class Factory implements DataRewinder.Factory<ByteBuffer> {
        @Override
        @NonNull
        public DataRewinder<ByteBuffer> build(ByteBuffer byteBuffer) {
            return new ByteBufferRewinder(byteBuffer);
        }

        @Override
        @NonNull
        public Class<ByteBuffer> getDataClass() {
            return ByteBuffer.class;
        }
    }

    /**
     * Nothing is released here, so the buffer stays usable after cleanup.
     */
    @Override
    public void cleanup() {
    }

    public ByteBufferRewinder(ByteBuffer byteBuffer) {
        this.buffer = byteBuffer;
    }

    /**
     * Only the position moves; the limit and contents stay as they are.
     */
    @Override
    @NonNull
    public ByteBuffer rewindAndGet() {
        // Calling through Buffer keeps the call valid on runtimes without the covariant override.
        ((Buffer) buffer).position(0);
        return buffer;
    }
}
