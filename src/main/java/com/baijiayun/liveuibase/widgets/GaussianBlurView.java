/*
 * Captures the host activity's decor view whenever this view's size changes, shrinks and blurs it
 * on the calling thread, and keeps the result. onDraw stretches that bitmap over the view and lays
 * a translucent black layer on top. capture owns the bitmap's lifetime: a new capture recycles the
 * previous one, detaching recycles and clears it, and onDraw skips a missing or recycled bitmap.
 * The blur alternates horizontal and vertical box passes over an int copy of the pixels.
 */
package com.baijiayun.liveuibase.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fills its window with a blurred copy of the activity screen behind it. The screen is drawn into
 * a bitmap scaled down by SCALE, blurred with a few box-blur passes (close to a Gaussian), and
 * drawn back stretched to the view's size under a light dim.
 */
public class GaussianBlurView extends View {
    /**
     * Downscale factor. A 1080x1920 screen becomes a 135x240 bitmap, 64 times fewer pixels to
     * blur, and stretching it back softens it further.
     */
    private static final int SCALE = 8;
    /**
     * Each box pass averages up to 2 * 3 + 1 = 7 pixels along a line.
     */
    private static final int RADIUS = 3;
    private static final int PASSES = 3;
    /**
     * About 20% black (alpha 0x33 of 0xFF).
     */
    private static final int DIM_COLOR = Color.argb(0x33, 0, 0, 0);

    /**
     * Bitmap filtering smooths the upscaling of the small bitmap.
     */
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Rect destination = new Rect();
    private Bitmap blurred;

    public GaussianBlurView(Context context) {
        this(context, null);
    }

    public GaussianBlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A capture happens only on a size change. A later change of the screen behind is not
        // captured unless the size changes again.
        capture();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (blurred != null) {
            blurred.recycle();
            blurred = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (blurred != null && !blurred.isRecycled()) {
            destination.set(0, 0, getWidth(), getHeight());
            // A null source rect takes the whole bitmap, scaled to fill the view.
            canvas.drawBitmap(blurred, null, destination, bitmapPaint);
        }
        // The dim is drawn even when no bitmap exists.
        canvas.drawColor(DIM_COLOR);
    }

    /**
     * Draws the activity's decor view, scaled down, into a bitmap and blurs it. Without an
     * activity behind the dialog only the dim is drawn.
     */
    private void capture() {
        final Activity activity = findActivity(getContext());
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        final View screen = activity.getWindow().getDecorView();
        // Integer division: a decor view under 8 pixels wide or high gives 0 and the capture is
        // skipped.
        final int width = screen.getWidth() / SCALE;
        final int height = screen.getHeight() / SCALE;
        if (width <= 0 || height <= 0) {
            return;
        }
        final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        // Scaling the canvas makes the full-size decor drawing land inside the small bitmap.
        canvas.scale(1f / SCALE, 1f / SCALE);
        screen.draw(canvas);
        blur(bitmap);
        // The old bitmap is recycled only after the new one is ready, so one is always available
        // to draw.
        if (blurred != null) {
            blurred.recycle();
        }
        blurred = bitmap;
        invalidate();
    }

    private static Activity findActivity(Context context) {
        // Unwraps context wrappers until an Activity is found. A base context that is not a
        // wrapper ends the search with null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * Repeated horizontal and vertical box blurs; three passes approximate a Gaussian blur.
     */
    private static void blur(Bitmap bitmap) {
        final int w = bitmap.getWidth();
        final int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        int[] buffer = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // The two calls swap buffers: horizontal reads pixels and writes buffer, and vertical
        // writes back into pixels. The result is therefore in pixels after every pass.
        for (int pass = 0; pass < PASSES; pass++) {
            boxBlur(pixels, buffer, w, h, true);
            boxBlur(buffer, pixels, w, h, false);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
    }

    private static void boxBlur(int[] in, int[] out, int w, int h, boolean horizontal) {
        final int lines = horizontal ? h : w;
        final int length = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, count = 0;
                // The window is cut at the line ends and count divides only what was summed. At i
                // = 0 with radius 3, pixels 0 to 3 are averaged by 4.
                for (int k = Math.max(0, i - RADIUS); k <= Math.min(length - 1, i + RADIUS); k++) {
                    final int p = horizontal ? in[line * w + k] : in[k * w + line];
                    // The unsigned shift keeps the alpha byte from sign-extending into a negative
                    // sum.
                    a += p >>> 24;
                    r += (p >> 16) & 0xFF;
                    g += (p >> 8) & 0xFF;
                    b += p & 0xFF;
                    count++;
                }
                // In vertical mode, line is the column and i the row, so the index is i * w +
                // line.
                final int index = horizontal ? line * w + i : i * w + line;
                out[index] = ((a / count) << 24) | ((r / count) << 16) | ((g / count) << 8) | (b / count);
            }
        }
    }
}
