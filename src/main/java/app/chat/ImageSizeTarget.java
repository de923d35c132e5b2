package app.chat;

import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.image.ScreenUtils;

import bb.c_2;

import g0.o0_2;
import g0.q0_2;

/**
 * Resizes the ImageView to fit the loaded bitmap within maxWidth by maxHeight, both given in dp.
 */
public class ImageSizeTarget extends hb.l_2<c_2> {
    private final ImageView imageView;
    private final int maxWidth;
    private final int maxHeight;

    public ImageSizeTarget(ImageView imageView, int maxWidth, int maxHeight) {
        super();
        this.imageView = imageView;
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
    }

    @Override
    public void m(@o0_2 c_2 resource, @q0_2 @o30.e_2 ib.f_2<? super c_2> transition) {
        Bitmap bitmap = resource.h();
        // Without a bitmap the view is left untouched: it is neither resized nor given the
        // drawable.
        if (bitmap == null) {
            return;
        }

        int[] size = new int[2];
        size[0] = bitmap.getWidth();
        size[1] = bitmap.getHeight();
        ImageSizeUtils.computeFitSize(size, ScreenUtils.dp(imageView.getContext(), maxWidth), ScreenUtils.dp(imageView.getContext(), maxHeight));
        // The layout size is set before the drawable, so the drawable is first shown at the fitted
        // size.
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        lp.width = size[0];
        lp.height = size[1];
        imageView.setLayoutParams(lp);
        imageView.setImageDrawable(resource);
        resource.start();
    }
}
