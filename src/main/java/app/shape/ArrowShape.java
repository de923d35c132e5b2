/*
 * Draws a straight arrow from origin to a stored end point, with a triangular head whose two back
 * corners updateHead works out from the shaft direction. setEndPoint and copyGeometryFrom set the
 * end and recompute the head. drawWithBounds then maps the points through the given matrix, caches
 * the mapped coordinates in xs and ys for getBounds and containsPoint, and refills points with the
 * unmapped ones. Bounds and hit tests therefore follow the most recent draw, and getBounds returns
 * null before the first one.
 */
package app.shape;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.baijiayun.livecore.models.LPPointF;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ArrowShape extends BaseShape {

    /**
     * Base sizes of the head; the constructor adds the stroke width to each.
     */
    private static final double MIN_HEAD_LENGTH = 20, MIN_HEAD_WIDTH = 8;
    private double headAngle;
    private float endX = 0;
    private float endY = 0;
    /**
     * Back corners of the head, holding whole numbers because updateHead truncates them.
     */
    private float leftX, leftY, rightX, rightY;
    private double headLength;
    private ArrayList<LPPointF> points = new ArrayList<>();
    /**
     * Mapped x and y values of the five drawn points, refilled by each draw.
     */
    private List<Float> xs, ys;

    public ArrowShape(Paint paint) {
        super(paint);

        double strokeWidth = paint.getStrokeWidth();
        // headAngle is the half-angle at the tip and headLength the length of each head side. For
        // a stroke width of 4 the legs are 12 and 24, so the angle is atan(0.5), about 0.464 rad,
        // and the length is sqrt(720), about 26.8.
        headAngle = Math.atan((strokeWidth + MIN_HEAD_WIDTH) / (strokeWidth + MIN_HEAD_LENGTH));
        headLength = Math.sqrt(((strokeWidth + MIN_HEAD_WIDTH) * (strokeWidth + MIN_HEAD_WIDTH)) + ((strokeWidth + MIN_HEAD_LENGTH) * (strokeWidth + MIN_HEAD_LENGTH)));
        xs = new ArrayList<>();
        ys = new ArrayList<>();
    }

    @Override
    public void setEndPoint(LPPointF point) {
        endX = point.x;
        endY = point.y;
        // The head must follow every change of end, or it would keep pointing along the old
        // direction.
        updateHead();
    }

    @Override
    public boolean hitTest(float x, float y) {
        return false;
    }

    @Override
    public void copyGeometryFrom(BaseShape src) {
        // Throws ClassCastException if src is not an ArrowShape.
        ArrowShape a = (ArrowShape) src;
        endX = a.getEndX();
        endY = a.getEndY();
        updateHead();
    }

    @Override
    public RectF getBounds() {

        if (xs.isEmpty() || ys.isEmpty()) return null;

        RectF b = new RectF();
        // Uses the smallest and largest cached values, whatever their order. The ±1 pads the box
        // by a pixel.
        b.left = Collections.min(xs).intValue() - 1;
        b.top = Collections.min(ys).intValue() - 1;

        b.right = Collections.max(xs).intValue() + 1;
        b.bottom = Collections.max(ys).intValue() + 1;

        return b;
    }

    @Override
    public ArrayList<LPPointF> getPoints() {
        return points;
    }

    @Override
    public boolean containsPoint(float x, float y) {
        boolean contains = false;

        if(ys.isEmpty() || xs.isEmpty()) return contains;
        // Sorts the cached lists in place, so their draw order is lost. getBounds does not depend
        // on this order.
        Collections.sort(xs);
        Collections.sort(ys);

        // Box test against the extremes of the mapped points from the last draw.
        if(xs.get(0) <= x && ys.get(0) <= y && xs.get(xs.size() - 1) >= x && ys.get(ys.size() - 1) >= y) {
            contains = true;
        }

        return contains;
    }

    @Override
    public void move(float dx, float dy) {

    }

    @Override
    public void draw(Canvas canvas, Matrix mat) {
        drawWithBounds(canvas, mat, null);
    }

    @Override
    public void onTouchEvent(int mode, float scaleX, float scaleY, float x, float y, RectF bounds, boolean ignoreRotation) {

    }

    @Override
    public void drawWithBounds(Canvas canvas, Matrix mat, Bounds b) {

        // When the end shares an x or a y with the origin nothing is drawn, and xs, ys and points
        // keep their old contents.
        if (endX == origin.x || endY == origin.y) return;

        // Pairs are origin, tip, left corner, right corner and the middle of the head's base; the
        // shaft ends at that middle so it stops where the head begins.
        float[] pts = {
                origin.x, origin.y,
                endX, endY,
                leftX, leftY,
                rightX, rightY,
                (leftX + rightX)/2, (leftY + rightY)/2
        };

        // Only these mapped copies are drawn and cached; the fields keep their unmapped values.
        mat.mapPoints(pts);

        xs.clear();
        ys.clear();

        points.clear();

        for (int i = 0; i < pts.length; i += 2) {
            xs.add(pts[i]);
            ys.add(pts[i + 1]);
        }
        canvas.drawLine(pts[0], pts[1], pts[8], pts[9], paint);
        // points gets unmapped coordinates in the order origin, tip, left, tip, right, so the tip
        // appears twice.
        points.add(new LPPointF(origin.x, origin.y));

        points.add(new LPPointF(endX, endY));

        Path path = new Path();
        path.moveTo(pts[2], pts[3]);
        path.lineTo(pts[4], pts[5]);
        path.lineTo(pts[6], pts[7]);
        path.close();

        canvas.drawPath(path, paint);

        points.add(new LPPointF(leftX, leftY));

        points.add(new LPPointF(endX, endY));

        points.add(new LPPointF(rightX, rightY));
    }

    @Override
    public void setRotation(float newRotation) {
        rotation = newRotation;
    }

    /**
     * The head is filled with the stroke paint itself.
     */
    public Paint getFillPaint() {
        return paint;
    }

    public float getEndX() {
        return endX;
    }

    public float getEndY() {
        return endY;
    }

    /**
     * Rotates the origin-to-end vector by plus and minus headAngle, rescales each to headLength
     * and steps back from the tip by it. With a stroke width of 4 and the end 10 units right of
     * the origin, the offsets are (24, 12) and (24, -12), so the corners sit 24 behind the tip and
     * 12 to either side. When end equals origin the length is zero, the division gives NaN, and
     * intValue turns that into 0.
     */
    public void updateHead() {

        double[] delta1 = rotateAndScale(endX - origin.x,
                endY - origin.y, headAngle, true, headLength);

        double[] delta2 = rotateAndScale(endX - origin.x,
                endY - origin.y, -headAngle, true, headLength);

        leftX = Double.valueOf(endX - delta1[0]).intValue();
        leftY = Double.valueOf(endY - delta1[1]).intValue();

        rightX = Double.valueOf(endX - delta2[0]).intValue();
        rightY = Double.valueOf(endY - delta2[1]).intValue();
    }

    /**
     * Rotates (dx, dy) by theta radians with the standard rotation formulas, then, if scale is
     * set, resizes the result to newLength. With scale false the returned pair stays (0, 0).
     */
    public double[] rotateAndScale(float dx, float dy,
                                   double theta, boolean scale, double newLength) {
        double[] r = new double[2];

        // Rotate.
        double _x = dx * Math.cos(theta) - dy * Math.sin(theta);
        double _y = dx * Math.sin(theta) + dy * Math.cos(theta);

        if (scale) {
            // Scale to unit length, then to the requested length.
            double length = Math.sqrt(_x * _x + _y * _y);
            r[0] = _x / length * newLength;
            r[1] = _y / length * newLength;
        }

        return r;
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public boolean intersects(RectF selectionRect) {
        return false;
    }

    /**
     * Unlike setEndPoint, these do not call updateHead, so the head keeps its old corners until
     * setEndPoint or copyGeometryFrom runs.
     */
    public void setEndX(int x) {
        endX = x;
    }

    public void setEndY(int y) {
        endY = y;
    }
}
