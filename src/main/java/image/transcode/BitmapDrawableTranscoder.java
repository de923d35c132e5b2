package image.transcode;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import g0.o0_2;
import g0.q0_2;

import ma.j_2;
import app.loader.t_2;
import qa.e_2;
import xa.u_2;

public class BitmapDrawableTranscoder implements Transcoder<Bitmap, BitmapDrawable> {
    private final Resources resources;

    /**
     * @deprecated Use {@link #BitmapDrawableTranscoder(Context)}.
     * The pool is no longer necessary.
     */
    @Deprecated
    public BitmapDrawableTranscoder(@o0_2 Resources resources, e_2 bitmapPool) {
        // The pool argument is ignored. Only the resources are kept.
        this(resources);
    }

    /**
     * Constructs an BitmapDrawableTranscoder with the resources of the given context.
     *
     */
    public BitmapDrawableTranscoder(@o0_2 Context context) {
        // Only the context's Resources are stored, not the context itself.
        this(context.getResources());
    }

    /**
     * Constructs an BitmapDrawableTranscoder with the given resources.
     *
     * @param resources The resources to create the {@link BitmapDrawable} with.
     */
    public BitmapDrawableTranscoder(@o0_2 Resources resources) {
        // The stored Resources come from kb.j_2.d rather than being assigned directly.
        this.resources = kb.j_2.d(resources);
    }

    @q0_2
    @Override
    public t_2<BitmapDrawable> transcode(@o0_2 t_2<Bitmap> toTranscode, @o0_2 j_2 options) {
        // The options are not used. The result depends only on the stored resources and the input.
        return u_2.e(resources, toTranscode);
    }
}
