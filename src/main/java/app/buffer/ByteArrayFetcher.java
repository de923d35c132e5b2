/*
 * Wraps a non-null byte array as a Glide Resource whose size is the array length and whose recycle
 * step frees nothing.
 */
package app.buffer;

import com.bumptech.glide.util.Preconditions;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.Resource;

public class ByteArrayFetcher implements Resource<byte[]> {
    private final byte[] data;

    @Override
    @NonNull
    public Class<byte[]> getResourceClass() {
        return byte[].class;
    }

    @Override
    public int getSize() {
        return data.length;
    }

    @Override
    public void recycle() {
    }

    public ByteArrayFetcher(byte[] bytes) {
        // checkNotNull throws on a null array, so getSize and get never see null.
        this.data = Preconditions.checkNotNull(bytes);
    }

    @Override
    @NonNull
    public byte[] get() {
        return data;
    }
}
