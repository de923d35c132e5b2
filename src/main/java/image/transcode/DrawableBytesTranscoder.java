package image.transcode;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import bb.c_2;
import g0.o0_2;
import g0.q0_2;

import ma.j_2;

import app.loader.t_2;
import qa.e_2;
import xa.f_2;

/**
 * An {@link Transcoder} that can convert {@link BitmapDrawable}s or {@link c_2}s into
 * byte arrays.
 */
public final class DrawableBytesTranscoder implements Transcoder<Drawable, byte[]> {
    /**
     * Used only on the BitmapDrawable path, to wrap the drawable's inner bitmap before it is
     * handed to bitmapTranscoder.
     */
    private final e_2 bitmapPool;
    private final Transcoder<Bitmap, byte[]> bitmapTranscoder;
    private final Transcoder<c_2, byte[]> gifTranscoder;

    public DrawableBytesTranscoder(@o0_2 e_2 bitmapPool, @o0_2 Transcoder<Bitmap, byte[]> bitmapTranscoder, @o0_2 Transcoder<c_2, byte[]> gifTranscoder) {
        this.bitmapPool = bitmapPool;
        this.bitmapTranscoder = bitmapTranscoder;
        this.gifTranscoder = gifTranscoder;
    }

    @q0_2
    @Override
    public t_2<byte[]> transcode(@o0_2 t_2<Drawable> toTranscode, @o0_2 j_2 options) {
        Drawable drawable = toTranscode.get();
        if (drawable instanceof BitmapDrawable) {
            // The drawable's bitmap is pulled out and wrapped again with bitmapPool. The original
            // drawable resource itself is not passed on.
            return bitmapTranscoder.transcode(f_2.e(((BitmapDrawable) drawable).getBitmap(), bitmapPool), options);
        } else if (drawable instanceof c_2) {
            // The same resource object is passed on, only retyped.
            return gifTranscoder.transcode(castToGif(toTranscode), options);
        } else {
            // We can only handle BitmapDrawables and GifDrawables.
            return null;
        }
    }

    /**
     * This is an unchecked cast. It holds only when toTranscode.get() is a c_2, which transcode
     * checks first.
     */
    @o0_2
    private static t_2<c_2> castToGif(@o0_2 t_2<Drawable> toTranscode) {
        // This is safe because we check drawable type before calling.
        return (t_2<c_2>) (t_2<?>) toTranscode;
    }
}
