/*
 * Sizes an ImageView to a bitmap that Glide delivers to onResourceReady:
 * ImageSizeUtils.computeFitSize rewrites the bitmap's pixel size in place against limits passed
 * through ScreenUtils.dpToPx, and the result becomes the view's layout size before the bitmap is
 * set.
 */
package app.chat;

import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.image.ScreenUtils;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

public class BitmapSizedTarget extends SimpleTarget<Bitmap> {

    private final ImageView imageView;
    private final int maxSize;
    private final int minSize;

    public BitmapSizedTarget(final ImageView imageView, final int maxSize, final int minSize) {
        this.imageView = imageView;
        this.maxSize = maxSize;
        this.minSize = minSize;
    }

    @Override
    public void onResourceReady(@NonNull Bitmap resource, @Nullable @org.jetbrains.annotations.Nullable Transition<? super Bitmap> transition) {
        // computeFitSize writes the fitted size back into this array; 1000x500 with a 400 max
        // becomes 400x200.
        int[] size = new int[] {resource.getWidth(), resource.getHeight()};

        ImageSizeUtils.computeFitSize(
                size,
                ScreenUtils.dpToPx(imageView.getContext(), this.maxSize),
                ScreenUtils.dpToPx(imageView.getContext(), this.minSize));

        // The view must already have layout params, since they are modified here rather than
        // created.
        ViewGroup.LayoutParams lp = this.imageView.getLayoutParams();

        lp.width = size[0];
        lp.height = size[1];

        this.imageView.setLayoutParams(lp);
        this.imageView.setImageBitmap(resource);
    }
}
