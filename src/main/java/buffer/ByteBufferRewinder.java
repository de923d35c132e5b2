/*
 * Lets Glide reread a ByteBuffer from its start. The rewinder resets the position and hands back
 * the same buffer object, and the nested factory builds one rewinder per buffer for ByteBuffer
 * data.
 */
package buffer;

import androidx.annotation.NonNull;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import com.bumptech.glide.load.data.DataRewinder;

public class ByteBufferRewinder implements DataRewinder<ByteBuffer> {
    private final ByteBuffer buffer;
    public ByteBufferRewinder(ByteBuffer buffer) {
        this.buffer = buffer;
    }

    @NonNull
    @Override
    public ByteBuffer rewindAndGet() {
        // Called through Buffer so the call links the same way on every runtime.
        ((Buffer) buffer).position(0);
        // Only the position moves; the limit is kept, so reads still stop where the buffer's limit
        // was.
        return buffer;
    }

    @Override
    public void cleanup() {
        // Do nothing.
    }

    public static class ByteBufferFactory implements DataRewinder.Factory<ByteBuffer> {
        @NonNull
        @Override
        public DataRewinder<ByteBuffer> build(ByteBuffer data) {
            return new ByteBufferRewinder(data);
        }

        @NonNull
        @Override
        public Class<ByteBuffer> getDataClass() {
            return ByteBuffer.class;
        }
    }
}
