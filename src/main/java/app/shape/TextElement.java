/*
 * A text shape that lays out its string with a StaticLayout at draw time. Drawing reads scale and
 * translation from the matrix and renders glyphs at screen size. It records both the screen-space
 * size used by intersects and containsPoint and the shape-space size used by getBounds. Hit tests
 * therefore depend on the last draw: before one, width and height are zero. A DrawListener, if
 * set, gets the shape-space size once after the next draw.
 */
package app.shape;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.baijiayun.livecore.models.LPPointF;

import java.util.ArrayList;

public class TextElement extends BaseShape{

    /**
     * Font size in shape units; draw multiplies it by the matrix x scale.
     */
    private float textSize;
    /**
     * Rebuilt on every draw and null until the first one, so both measure methods return 0 before
     * it.
     */
    public StaticLayout layout;
    private String text;
    /**
     * width and height are in screen pixels from the last draw; the scaled pair is the same size
     * divided by the matrix scale.
     */
    private float width;
    private float height;
    private float scaledWidth;
    private float scaledHeight;
    /**
     * Wrap width in shape units; zero or less means no wrapping.
     */
    private float maxWidth;
    
    private boolean bold = false;
    private boolean italic = false;

    /**
     * Origin mapped through the last draw's matrix, in screen pixels.
     */
    private final float[] mappedOrigin = new float[2];
    private final TextPaint textPaint;

    private DrawListener listener;

    public void setListener(DrawListener listener) {
        this.listener = listener;
    }

    public float getTextSize() {
        return textSize;
    }

    public boolean isItalic() {
        return italic;
    }

    public boolean isBold() {
        return bold;
    }

    public float getMaxWidth() {
        return maxWidth;
    }

    // 最大宽度不小于字号
    public void setMaxWidth(float maxWidth) {
        // With textSize 24, setMaxWidth(10) stores 24; a later setTextSize does not clamp it
        // again.
        this.maxWidth = Math.max(maxWidth, textSize);
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public TextElement(Paint paint) {
        super(paint);

        textPaint = new TextPaint(paint);
        // Starts from the given paint's text size.
        textSize = textPaint.getTextSize();
    }

    public float measuredWidth(float scale){
        if (layout == null) 
            return 0;
        // Takes the single-line text width capped at the layout width, then divides by scale: 300
        // px at scale 1.5 gives 200.
        return Math.min(textPaint.measureText(text), layout.getWidth()) / scale;
    }

    public float measuredHeight(float scale) {
        if (layout == null)
            return 0 ;
        return layout.getHeight() / scale;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public void setItalic(boolean italic) {
        this.italic = italic;
    }

    /**
     * The CSS font-weight of the text: "bold" or "normal".
     */
    public String getFontWeight() {
        return bold ? "bold" : "normal";
    }

    public void setFontWeight(String fontWeight) {
        // Any value other than exactly "bold", including null, clears bold.
        this.bold = "bold".equals(fontWeight);
    }

    /**
     * The CSS font-style of the text: "italic" or "normal".
     */
    public String getFontStyle() {
        return italic ? "italic" : "normal";
    }

    public void setFontStyle(String fontStyle) {
        // Any value other than exactly "italic", including null, clears italic.
        this.italic = "italic".equals(fontStyle);
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
        // The paint size set here is replaced by the scaled size on the next draw.
        textPaint.setTextSize(this.textSize);
    }

    @Override
    public void setEndPoint(LPPointF point) {}

    @Override
    public void copyGeometryFrom(BaseShape shape) {
        // Throws ClassCastException for any other shape type. Font size and origin are not copied,
        // and maxWidth skips the clamp in setMaxWidth.
        final TextElement textElement = (TextElement) shape;
        this.text = textElement.getText();
        this.italic = textElement.isItalic();
        this.bold = textElement.isBold();
        this.maxWidth = textElement.getMaxWidth();
    }

    @Override
    public RectF getBounds() {
        // In shape coordinates: the origin plus the size from the last draw, so the bounds are
        // empty before any draw.
        RectF bound = new RectF();
        bound.left = origin.x;
        bound.top = origin.y;
        bound.right = origin.x + scaledWidth;
        bound.bottom = origin.y + scaledHeight;
        return bound;
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public ArrayList<LPPointF> getPoints() {
        return null;
    }

    @Override
    public boolean intersects(RectF rectF) {
        // Screen-space overlap test using the mapped origin and pixel size from the last draw;
        // touching edges count as intersecting.
        return !(rectF.right < mappedOrigin[0] ||
                 rectF.bottom < mappedOrigin[1] ||
                 mappedOrigin[0] + width < rectF.left ||
                 mappedOrigin[1] + height < rectF.top);
    }

    @Override
    public boolean containsPoint(float x, float y) {
        // Inclusive on all four edges, in screen pixels.
        return  mappedOrigin[0] <= x && x <= mappedOrigin[0] + width &&
                y >= mappedOrigin[1] && y <= mappedOrigin[1] + height;
    }

    @Override
    public void move(float dx, float dy) {
        origin.x = origin.x + dx;
        origin.y = origin.y + dy;
    }

    @Override
    public void onTouchEvent(int action, float x, float y, float scale, float degrees, RectF rect, boolean ignoreValidate) {}

    @Override
    public boolean hitTest(float x, float y) {
        return true;
    }

    @Override
    public void draw(Canvas canvas, Matrix matrix) {
        drawWithBounds(canvas, matrix, null);
    }

    @Override
    public void drawWithBounds(Canvas canvas, Matrix matrix, Bounds bounds) {
        if (text == null) 
            return;
        
        // Matrix.getValues fills the first nine entries in row-major order: 0 and 4 are the x and
        // y scales, and 2 and 5 the translations.
        float[] matrixValues = new float[10];
        matrix.getValues(matrixValues);

        float scaleX = matrixValues[0];
        float scaleY = matrixValues[4];

        float translateX = matrixValues[2];
        float translateY = matrixValues[5];

        // Glyphs are rendered at screen size. textPaint keeps this scaled size after drawing, and
        // measuredWidth measures with it.
        textPaint.setTextSize(scaleX * textSize);
        textPaint.setFakeBoldText(bold);
        textPaint.setStyle(Paint.Style.FILL);

        if (italic) {
            textPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.ITALIC));
        } else {
            textPaint.setTypeface(Typeface.SANS_SERIF);
        }

        float maxPixWidth = maxWidth;

        // Zero or negative means unbounded; the float product below then exceeds the int range,
        // and the cast clamps it to Integer.MAX_VALUE.
        if (maxPixWidth <= 0) maxPixWidth = Integer.MAX_VALUE;

        // Example: maxWidth 200 at an x scale of 1.5 gives a 300 px layout width; abs keeps a
        // negative scale usable.
        int layoutWidth = Math.abs((int) (maxPixWidth * scaleX));

        // StaticLayout.Builder needs API 23; older devices use the constructor with normal
        // alignment, single spacing and no font padding.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            layout = StaticLayout.Builder.obtain(text, 0, text.length(), textPaint, layoutWidth).build();
        } else {
            layout = new StaticLayout(text, textPaint, layoutWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0, false);
        }

        canvas.save();

        float[] pos = new float[2];
        pos[0] = origin.x;
        pos[1] = origin.y;
        // Maps the shape origin to screen pixels, which the hit tests then reuse.
        matrix.mapPoints(pos);
        
        mappedOrigin[0] = pos[0];
        mappedOrigin[1] = pos[1];

        if (null != bounds) {
            // The clip bounds are shifted by the translation but not scaled.
            canvas.clipRect(bounds.left + translateX, bounds.top + translateY, bounds.right + translateX, bounds.bottom + translateY);
        }

        // The layout draws from its own top-left, so the canvas is moved to the mapped origin;
        // save and restore undo both the move and the clip.
        canvas.translate(mappedOrigin[0], mappedOrigin[1]);
        
        layout.draw(canvas);

        canvas.restore();

        // Width is the unwrapped line width capped at the layout width, so short text does not
        // report the full wrap width.
        width = Math.min(textPaint.measureText(text), layout.getWidth());
        height = layout.getHeight();
        // Dividing by the scales converts back to shape units for getBounds and the listener.
        scaledWidth = width / scaleX;
        scaledHeight = layout.getHeight() / scaleY;

        DrawListener r = this.listener;

        // 只回调一次
        if (null != r) {
            r.onDrawn(canvas, scaledWidth, scaledHeight);
            this.listener = null;
        }
    }

    @Override
    public void setRotation(float rotationDegrees) {
        this.rotation = rotationDegrees;
    }

    public interface DrawListener {
        void onDrawn(Canvas canvas, final float w, final float h);
    }
}
