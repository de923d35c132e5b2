/*
 * Turns a GIF drawable back into raw bytes by copying the contents of the buffer it was decoded
 * from.
 */
package image.transcode;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.nio.ByteBuffer;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bytes.BytesResource;
import com.bumptech.glide.util.ByteBufferUtil;

/**
 * An {@link Transcoder} that converts {@link GifDrawable}s into byte arrays.
 */
public class GifDrawableBytesTranscoder implements Transcoder<GifDrawable, byte[]> {

    @Nullable
    @Override
    public Resource<byte[]> transcode(@NonNull Resource<GifDrawable> toTranscode, @NonNull Options options) {
        GifDrawable gifData = toTranscode.get();
        ByteBuffer byteBuffer = gifData.getBuffer();
        // ByteBufferUtil.toBytes copies the buffer's contents into a byte array wrapped as the
        // result.
        return new BytesResource(ByteBufferUtil.toBytes(byteBuffer));
    }
}
