/*
 * Loads images for text spans from URLs with Glide. loadImage hands back an empty drawable at
 * once; when the bitmap arrives it is scaled and stored in that drawable with matching bounds, and
 * the TextView is redrawn and given its own text again. The TextView supplies both the Glide
 * context and the view to refresh, and scale sets the output width.
 */
package app.text;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;

import com.bumptech.glide.request.target.SimpleTarget;

import com.bumptech.glide.request.transition.Transition;

public class TextSpanLoader {
    private TextView textView;
    private float scale;

    public TextSpanLoader(TextView view, float scale) {
        textView = view;
        this.scale = scale;
    }

    public Drawable loadImage(String url) {
        // This is returned empty right away. The bitmap is set later in onResourceReady(), and draw skips it
        // until then.
        final ScaledBitmapDrawable drawable = new ScaledBitmapDrawable();

        Glide.with(textView.getContext()).asBitmap().load(url)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                        drawable.bitmap = scaleBitmap(bitmap, scale);
                        // Until this point the bounds are the empty default, so a span that sizes
                        // itself from getBounds reserves no room for the image.
                        drawable.setBounds(0,0,drawable.bitmap.getWidth(), drawable.bitmap.getHeight());
                        textView.invalidate();
                        // Setting the same text again makes the TextView lay out anew, which
                        // invalidate alone does not do, so the new bounds take effect.
                        textView.setText(textView.getText());
                    }
                });

        return drawable;
    }

    private Bitmap scaleBitmap(Bitmap bitmap, float scale) {
        float scaleFactor = 1.6f;
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        // scaleX and scaleY come out equal because the height cancels in scaleY, so the aspect
        // ratio is kept and the result is scale × 1.6 pixels wide: a 200×100 bitmap with scale 100
        // gives a factor of 0.8 and a 160×80 result.
        float scaleX = scale * scaleFactor / bitmapWidth;
        float scaleY = bitmapHeight * (scale * scaleFactor) / bitmapWidth / bitmapHeight;

        Matrix matrix = new Matrix();
        matrix.postScale(scaleX, scaleY); // 长和宽放大缩小的比例
        return  Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, true);
    }


    /**
     * a drawable that draws the bitmap assigned once loading finishes
     */
    public class ScaledBitmapDrawable extends BitmapDrawable {
        /**
         * Null until onResourceReady assigns the scaled bitmap; it is written in Glide's callback
         * and read in draw.
         */
        public Bitmap bitmap;

        @Override
        public void draw(Canvas canvas) {
            super.draw(canvas);

            if (bitmap != null) {
                // Draws at the drawable's own origin with its paint; while bitmap is still null,
                // only the superclass draw runs.
                canvas.drawBitmap(bitmap, 0, 0, getPaint());
            }
        }
    }
}
