/*
 * A Glide target that sizes its ImageView from the first frame of an animated image before showing
 * it. It converts the dp limits to pixels, fits the frame's dimensions between them with
 * ImageSizeUtils.computeFitSize, writes the result into the view's layout params, and then sets
 * and starts the drawable.
 */
package app.chat;

import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.image.ScreenUtils;

import com.bumptech.glide.load.resource.gif.GifDrawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Resizes the ImageView to the first frame of the loaded animated image, fitted between minSize and
 * maxSize (both in dp) as BitmapSizedTarget fits a bitmap.
 */
public class ImageSizeTarget extends SimpleTarget<GifDrawable> {
    private final ImageView imageView;
    private final int maxSize;
    private final int minSize;

    public ImageSizeTarget(ImageView imageView, int maxSize, int minSize) {
        super();
        this.imageView = imageView;
        this.maxSize = maxSize;
        this.minSize = minSize;
    }

    @Override
    public void onResourceReady(@NonNull GifDrawable resource, @Nullable @org.jetbrains.annotations.Nullable Transition<? super GifDrawable> transition) {
        Bitmap bitmap = resource.getFirstFrame();
        // Without a first frame nothing is set, so the view keeps whatever it showed before.
        if (bitmap == null) {
            return;
        }

        int[] size = new int[2];
        size[0] = bitmap.getWidth();
        size[1] = bitmap.getHeight();
        // The array is updated in place and read back as the new width and height.
        ImageSizeUtils.computeFitSize(size, ScreenUtils.dpToPx(imageView.getContext(), maxSize), ScreenUtils.dpToPx(imageView.getContext(), minSize));
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        lp.width = size[0];
        lp.height = size[1];
        // Passing the params back through setLayoutParams triggers a new layout at the fitted
        // size.
        imageView.setLayoutParams(lp);
        imageView.setImageDrawable(resource);
        // The GifDrawable animates only after start() is called.
        resource.start();
    }
}
