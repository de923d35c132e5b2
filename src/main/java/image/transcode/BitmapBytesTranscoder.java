/*
 * Turns a decoded bitmap into encoded bytes, using the given compress format and quality or JPEG
 * at 100 by default.
 */
package image.transcode;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.ByteArrayOutputStream;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bytes.BytesResource;

public class BitmapBytesTranscoder implements Transcoder<Bitmap, byte[]> {
    private final Bitmap.CompressFormat format;
    private final int quality;

    public BitmapBytesTranscoder() {
        this(Bitmap.CompressFormat.JPEG, 100);
    }

    public BitmapBytesTranscoder(@NonNull Bitmap.CompressFormat format,int quality){
        this.format = format;
        this.quality = quality;
    }

    @Nullable
    @Override
    public Resource<byte[]> transcode(@NonNull Resource<Bitmap> result, @NonNull Options options) {
        ByteArrayOutputStream byteArrayOutputStream=new ByteArrayOutputStream();
        // The bitmap is compressed before recycle, because recycle releases the input resource the
        // bitmap comes from.
        result.get().compress(format,quality,byteArrayOutputStream);
        result.recycle();
        return new BytesResource(byteArrayOutputStream.toByteArray());
    }
}
