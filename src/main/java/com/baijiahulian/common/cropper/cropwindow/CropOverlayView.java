package com.baijiahulian.common.cropper.cropwindow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The crop window drawn over the image being cropped. Whether the window keeps a fixed aspect
 * ratio is shared by the crop helpers, which then move corners only.
 */
public class CropOverlayView extends View {

    private static boolean fixAspectRatio = false;

    public CropOverlayView(Context context) {
        super(context);
    }

    public CropOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static boolean isFixedRatio() {
        return fixAspectRatio;
    }

    public void setFixedAspectRatio(boolean fixAspectRatio) {
        CropOverlayView.fixAspectRatio = fixAspectRatio;
        invalidate();
    }
}
