/*
 * Rectangle stored as origin plus signed width and height, so a drag toward the upper left gives
 * negative sizes. getBounds, intersects and containsPoint normalise them with min and max in shape
 * coordinates. drawWithBounds maps the two corners through the Matrix and sorts them into edges by
 * the signs of the sizes. When rotation is non-zero, it turns the canvas about the mapped centre
 * before stroking. A shape built with isFill also fills a slightly inset rectangle using the same
 * Paint object, which changes that Paint's style, colour and alpha; the next draw resets only the
 * style.
 */
package app.shape;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

import com.baijiayun.livecore.models.LPPointF;

import java.util.ArrayList;

public class RectShape extends BaseShape {
    /**
     * Signed: negative when the far corner lies left of or above origin.
     */
    private float width;
    private float height;

    /**
     * 0 means no fill; only the isFill constructor sets it, from the paint's colour at that
     * moment.
     */
    private int fillColor = 0;
    private Paint fillPaint;

    /**
     * Both constructors force STROKE on the base class's copy of the paint.
     */
    public RectShape(Paint paint, float pRotation) {
        super(paint);
        this.paint.setStyle(Paint.Style.STROKE);
        rotation = pRotation;
    }

    /**
     * With isFill true, a null paint throws, since the colour is read from the argument.
     */
    public RectShape(Paint paint, boolean isFill) {
        super(paint);
        if (isFill) {
            fillColor = paint.getColor();
        }
        this.paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void onTouchEvent(int keyId, float lastX, float lastY, float curX, float curY, RectF eventBounds, boolean isDrawHelper) {

    }

    @Override
    public boolean hitTest(float x, float y) {
        return false;
    }

    public void setOriginTo(float x, float y) {
        this.origin.x = x;
        this.origin.y = y;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * Sizes are measured from the current origin, so set the origin first; the same holds for
     * setEndPoint. Example: origin (10,10) and corner (4,30) give width -6 and height 20.
     */
    public void setCornerTo(float x, float y) {
        width = x - origin.x;
        height = y - origin.y;
    }

    @Override
    public void setEndPoint(LPPointF point) {
        width = point.x - origin.x;
        height = point.y - origin.y;
    }

    @Override
    public void copyGeometryFrom(BaseShape srcShape) {
        // Throws ClassCastException when the source is not a RectShape.
        RectShape src = (RectShape) srcShape;
        width = src.getWidth();
        height = src.getHeight();
        rotation = srcShape.rotation;
    }

    @Override
    public RectF getBounds() {
        RectF frame = new RectF();
        // Example: origin (10,10), width -6 and height 20 give left 4, top 10, right 10 and bottom
        // 30.
        frame.left = Math.min(origin.x, origin.x + width);
        frame.bottom = Math.max(origin.y, origin.y + height);
        frame.right = Math.max(origin.x, origin.x + width);
        frame.top = Math.min(origin.y, origin.y + height);
        return frame;
    }

    @Override
    public ArrayList<LPPointF> getPoints() {
        ArrayList<LPPointF> pointList = new ArrayList<>();
        // For positive sizes the corners run clockwise on screen. The list starts and ends with
        // the same origin object, so it closes the outline.
        pointList.add(origin);
        pointList.add(new LPPointF(origin.x + width, origin.y));
        pointList.add(new LPPointF(origin.x + width, origin.y + height));
        pointList.add(new LPPointF(origin.x, origin.y + height));
        pointList.add(origin);
        return pointList;
    }

    @Override
    public boolean intersects(RectF frame) {
        float left = Math.min(origin.x, origin.x + width);
        float right = Math.max(origin.x, origin.x + width);
        float top = Math.min(origin.y, origin.y + height);
        float bottom = Math.max(origin.y, origin.y + height);
        return !(frame.right < left) && !(frame.bottom < top) && !(right < frame.left) && !(bottom < frame.top);
    }

    @Override
    public boolean containsPoint(float x, float y) {
        float left = Math.min(origin.x, origin.x + width);
        float right = Math.max(origin.x, origin.x + width);
        float top = Math.min(origin.y, origin.y + height);
        float bottom = Math.max(origin.y, origin.y + height);
        return (left <= x && right >= x && top <= y && bottom >= y);
    }

    @Override
    public boolean isValid() {
        // Negative sizes are valid; a zero width or height is not.
        return width != 0 && height != 0;
    }

    @Override
    public void move(float xOffset, float yOffset) {
        // Only origin moves, since width and height are relative to it.
        origin.x += xOffset;
        origin.y += yOffset;
    }

    @Override
    public void draw(Canvas canvas, Matrix matrix) {
        drawWithBounds(canvas, matrix, null);
    }

    @Override
    public void drawWithBounds(Canvas canvas, Matrix matrix, Bounds bounds) {
        // The save/restore pair keeps the translate and rotate below from affecting later drawing
        // on the canvas.
        canvas.save();

        float[] mapPoints = {
                origin.x, origin.y,
                origin.x + width, origin.y + height
        };
        matrix.mapPoints(mapPoints);
        paint.setStyle(Paint.Style.STROKE);
        float left;
        float top;
        float right;
        float bottom;
        // Picks the mapped corners by the signs of the unmapped sizes. Example: width -20 with
        // mapped corners (30,10) and (10,40) gives left 10, top 10, right 30 and bottom 40.
        if (width < 0 && height < 0) {
            left = mapPoints[2];
            top = mapPoints[3];
            right = mapPoints[0];
            bottom = mapPoints[1];
        } else if (width < 0) {
            left = mapPoints[2];
            top = mapPoints[1];
            right = mapPoints[0];
            bottom = mapPoints[3];
        } else if (height < 0) {
            left = mapPoints[0];
            top = mapPoints[3];
            right = mapPoints[2];
            bottom = mapPoints[1];
        } else {
            left = mapPoints[0];
            top = mapPoints[1];
            right = mapPoints[2];
            bottom = mapPoints[3];
        }

        // Without rotation the centre stays 0, so the subtractions below leave the edges
        // unchanged. With rotation, the rectangle is drawn around the translated centre, turned by
        // rotation degrees.
        float centerX = 0, centerY = 0;
        if (rotation != 0) {
            centerX = (left + right) / 2;
            centerY = (top + bottom) / 2;
            canvas.translate(centerX, centerY);
            canvas.rotate(rotation);
        }

        left = left - centerX;
        right = right - centerX;
        bottom = bottom - centerY;
        top = top - centerY;
        canvas.drawRect(left, top, right, bottom, paint);

        // fill
        if (fillColor != 0) {
            // fillPaint is the outline Paint itself, so these setters change that Paint too.
            fillPaint = paint;
            fillPaint.setAntiAlias(true);
            fillPaint.setDither(true);
            fillPaint.setColor(fillColor);
            fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            fillPaint.setAlpha(255);
            // Uses the outline's corners, shrunk by 1 px each side and truncated. For example,
            // 10.6..50.2 becomes 11..49.
            int left1 = (int) (left + 1);
            int top1 = (int) (top + 1);
            int right1 = (int) (right - 1);
            int bottom1 = (int) (bottom - 1);
            canvas.drawRect(left1, top1, right1, bottom1, fillPaint);
        }

        canvas.restore();
    }

    @Override
    public void setRotation(float pRotation) {
        rotation = pRotation;
    }

    public Paint getFillPaint() {
        return fillPaint;
    }

    public float getHeight() {
        return height;
    }

    public float getWidth() {
        return width;
    }

    /**
     * Ignores null. Writes into the existing origin in place and takes the sizes from the RectF,
     * which are negative if it is unsorted; rotation is left untouched.
     */
    public void setBounds(RectF bounds) {
        if (bounds == null) {
            return;
        }
        origin.x = bounds.left;
        origin.y = bounds.top;
        width = bounds.width();
        height = bounds.height();
    }
}
