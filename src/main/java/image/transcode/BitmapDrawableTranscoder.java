package image.transcode;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.LazyBitmapDrawableResource;
import com.bumptech.glide.util.Preconditions;

public class BitmapDrawableTranscoder implements Transcoder<Bitmap, BitmapDrawable> {
    private final Resources resources;

    /**
     * @deprecated Use {@link #BitmapDrawableTranscoder(Context)}.
     * The pool is no longer necessary.
     */
    @Deprecated
    public BitmapDrawableTranscoder(@NonNull Resources resources, BitmapPool bitmapPool) {
        // The pool argument is ignored. Only the resources are kept.
        this(resources);
    }

    /**
     * Constructs an BitmapDrawableTranscoder with the resources of the given context.
     *
     */
    public BitmapDrawableTranscoder(@NonNull Context context) {
        // Only the context's Resources are stored, not the context itself.
        this(context.getResources());
    }

    /**
     * Constructs an BitmapDrawableTranscoder with the given resources.
     *
     * @param resources The resources to create the {@link BitmapDrawable} with.
     */
    public BitmapDrawableTranscoder(@NonNull Resources resources) {
        // The stored Resources come from Preconditions.d rather than being assigned directly.
        this.resources = Preconditions.checkNotNull(resources);
    }

    @Nullable
    @Override
    public Resource<BitmapDrawable> transcode(@NonNull Resource<Bitmap> toTranscode, @NonNull Options options) {
        // The options are not used. The result depends only on the stored resources and the input.
        return LazyBitmapDrawableResource.obtain(resources, toTranscode);
    }
}
