package image.transcode;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.Options;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

/**
 * An {@link Transcoder} that can convert {@link BitmapDrawable}s or {@link GifDrawable}s into
 * byte arrays.
 */
public final class DrawableBytesTranscoder implements Transcoder<Drawable, byte[]> {
    /**
     * Used only on the BitmapDrawable path, to wrap the drawable's inner bitmap before it is
     * handed to bitmapTranscoder.
     */
    private final BitmapPool bitmapPool;
    private final Transcoder<Bitmap, byte[]> bitmapTranscoder;
    private final Transcoder<GifDrawable, byte[]> gifTranscoder;

    public DrawableBytesTranscoder(@NonNull BitmapPool bitmapPool, @NonNull Transcoder<Bitmap, byte[]> bitmapTranscoder, @NonNull Transcoder<GifDrawable, byte[]> gifTranscoder) {
        this.bitmapPool = bitmapPool;
        this.bitmapTranscoder = bitmapTranscoder;
        this.gifTranscoder = gifTranscoder;
    }

    @Nullable
    @Override
    public Resource<byte[]> transcode(@NonNull Resource<Drawable> toTranscode, @NonNull Options options) {
        Drawable drawable = toTranscode.get();
        if (drawable instanceof BitmapDrawable) {
            // The drawable's bitmap is pulled out and wrapped again with bitmapPool. The original
            // drawable resource itself is not passed on.
            return bitmapTranscoder.transcode(BitmapResource.obtain(((BitmapDrawable) drawable).getBitmap(), bitmapPool), options);
        } else if (drawable instanceof GifDrawable) {
            // The same resource object is passed on, only retyped.
            return gifTranscoder.transcode(castToGif(toTranscode), options);
        } else {
            // We can only handle BitmapDrawables and GifDrawables.
            return null;
        }
    }

    /**
     * This is an unchecked cast. It holds only when toTranscode.get() is a GifDrawable, which transcode
     * checks first.
     */
    @NonNull
    private static Resource<GifDrawable> castToGif(@NonNull Resource<Drawable> toTranscode) {
        // This is safe because we check drawable type before calling.
        return (Resource<GifDrawable>) (Resource<?>) toTranscode;
    }
}
