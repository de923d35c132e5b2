/*
 * Draws an inline image vertically centred on its text line. When asked for metrics, getSize
 * widens the line so the image fits around the font's centre, and draw shifts the canvas to that
 * same centre before painting.
 */
package app.text;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;

public class CenteredImageSpan extends ImageSpan {
    /**
     * Weak cache of the drawable from getDrawable; loadDrawable refills it whenever the referent
     * has been cleared.
     */
    private WeakReference<Drawable> drawableRef;

    public CenteredImageSpan(@NonNull Drawable drawable, int verticalAlignment) {
        super(drawable, verticalAlignment);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end,
                       Paint.FontMetricsInt fm) {
        Drawable d= getDrawable();
        Rect rect = d.getBounds();

        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.descent - fmPaint.ascent;
            int centerY = fmPaint.ascent + fontHeight / 2;
            // Holds the full image height; the halving happens below. For example, ascent -20 and
            // descent 5 give fontHeight 25 and centerY -8, and a 30 px image then yields ascent
            // -23 and bottom 7.
            int imgHalfHeight=rect.bottom-rect.top;
            fm.ascent = centerY - imgHalfHeight/2;
            fm.top = fm.ascent;
            fm.bottom = centerY + imgHalfHeight/2;
            fm.descent = fm.bottom;
        }
        // The width is taken as rect.right, which equals the drawable's width only when its bounds
        // start at left 0.
        return rect.right;
    }

    private Drawable loadDrawable() {
        Drawable drawableCache = drawableRef != null ? drawableRef.get() : null;
        if (drawableCache == null) {
            drawableCache = getDrawable();
            drawableRef = new WeakReference<>(drawableCache);
        }
        return drawableCache;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable b = loadDrawable();
        canvas.save();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // Measured from the baseline y: with ascent -20 and descent 5, centerY is y + 5 - 12 = y -
        // 7, and transY then places the image's top half its height above that.
        int centerY = y + fm.descent - (fm.descent - fm.ascent) / 2;
        int transY = centerY - (b.getBounds().bottom - b.getBounds().top) / 2;
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }
}
