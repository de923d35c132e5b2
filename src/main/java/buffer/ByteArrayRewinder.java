/*
 * Wraps a byte array as a Glide resource whose size is the array length; recycle releases nothing.
 */
package buffer;

import androidx.annotation.NonNull;

import com.bumptech.glide.util.Preconditions;

import com.bumptech.glide.load.engine.Resource;

public class ByteArrayRewinder implements Resource<byte[]> {

    private final byte[] data;

    public ByteArrayRewinder(byte[] data) {
        // A null array is rejected here, so get and getSize never meet null.
        this.data = Preconditions.checkNotNull(data);
    }

    @NonNull
    @Override
    public byte[] get() {
        return data;
    }

    @NonNull
    @Override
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
}
