/*
 * Draws an equilateral triangle centred on origin, with one vertex at start. drawWithBounds
 * rotates start by 120° twice around origin. It builds the path in screen coordinates from the
 * matrix scale and translation, and caches the three vertices in points plus per-axis sorted lists
 * xs and ys. getBounds, getPoints, intersects and containsPoint read only those caches, so they
 * reflect the last draw and are empty before the first one. origin comes from BaseShape and must
 * be set before drawing. move shifts start, origin and current together, so the next draw rebuilds
 * the triangle translated.
 */
package app.shape;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import com.baijiayun.livecore.models.LPPointF;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * 等边三角形
 */
public class TrailShape extends BaseShape {

    /**
     * This is 2π/3 radians; rotatePoint uses the same value as a literal instead of reading this
     * field.
     */
    private final double angle = 2.0943951023931953; // 角度 (120°)

    /**
     * These three caches are cleared and refilled on every draw.
     */
    private Queue<LPPointF> points = new LinkedList<>();
    private List<Float> xs = new ArrayList<>();
    private List<Float> ys = new ArrayList<>();

    private PointF start;
    private PointF current;
    private float width;
    private Paint fillPaint;


    public TrailShape(Paint paint) {
        super(paint);
        this.paint.setStyle(Paint.Style.STROKE);
    }

    public TrailShape(Paint paint, boolean needFill) {
        super(paint);
        if (needFill) {
            // The fill paint is the same object as the stroke paint, so drawing switches that one
            // paint between STROKE and FILL.
            this.fillPaint = this.paint;
        }
    }


    public Paint getFillPaint() {
        return fillPaint;
    }

    @Override
    public void setEndPoint(LPPointF pointF) {
        // start and current refer to the same object until the first draw replaces current with a
        // new point.
        this.start = pointF;
        this.current = pointF;
    }

    @Override
    public void setRotation(float rotation) {
    }

    @Override
    public void copyGeometryFrom(BaseShape shape) {
    }

    @Override
    public RectF getBounds() {
        float minX, maxX, minY, maxY;
        // With no cached points the loop never runs, giving an inverted rectangle (left and top
        // near 2.1e9, right and bottom near -2.1e9).
        minX = minY = Integer.MAX_VALUE;
        maxX = maxY = Integer.MIN_VALUE;
        for (PointF f : points) {
            if (minX > f.x) minX = f.x;
            if (minY > f.y) minY = f.y;
            if (maxX < f.x) maxX = f.x;
            if (maxY < f.y) maxY = f.y;
        }

        RectF rf = new RectF();
        rf.left = minX;
        rf.top = minY;
        rf.right = maxX;
        rf.bottom = maxY;
        return rf;
    }

    @Override
    public ArrayList<LPPointF> getPoints() {
        // The list is new, but its LPPointF elements are the cached objects.
        return new ArrayList<>(points);
    }

    @Override
    public boolean hitTest(float x, float y) {
        return false;
    }

    @Override
    public boolean intersects(RectF rf) {
        if (ys.isEmpty() || xs.isEmpty() || origin == null) {
            return false;
        }

        // This is a bounding-box overlap test against the smallest and largest vertex coordinates;
        // with vertex x values spanning 0..100, a rectangle whose right edge is -5 returns false.
        if (rf.right < xs.get(0) || rf.bottom < ys.get(0)) {
            return false;
        }
        if (rf.left > xs.get(xs.size() - 1)) return false;
        if (rf.top > ys.get(ys.size() - 1)) return false;
        return true;
    }

    @Override
    public boolean containsPoint(float x, float y) {
        if (ys.isEmpty() || xs.isEmpty()) {
            return false;
        }

        // The negated comparisons also reject NaN coordinates, since any comparison with NaN is
        // false.
        if (!(xs.get(0) <= x) || !(ys.get(0) <= y)) {
            return false;
        }
        if (!(xs.get(xs.size() - 1) >= x)) return false;
        if (!(ys.get(ys.size() - 1) >= y)) return false;
        return true;
    }

    @Override
    public void onTouchEvent(int action, float x, float y, float mx, float my, RectF bounds, boolean callback) {

    }

    @Override
    public boolean isValid() {
        // A triangle counts as valid before it has ever been drawn.
        return origin != null && start != null;
    }

    @Override
    public void move(float dx, float dy) {
        // Moving is ignored until a draw has filled the caches; the caches keep their old values
        // until the next draw.
        if (points.isEmpty()) {
            return;
        }

        start.x += dx;
        start.y += dy;
        origin.x += dx;
        origin.y += dy;
        current.x += dx;
        current.y += dy;
    }

    @Override
    public void draw(Canvas canvas, Matrix matrix) {
        drawWithBounds(canvas, matrix, null);
    }

    @Override
    public void drawWithBounds(Canvas canvas, Matrix matrix, Bounds bounds) {
        if (origin == null || null == start) return;
        // After the first draw, current is a separate object; copying start into it makes each
        // rotation chain begin at start.
        current.x = start.x;
        current.y = start.y;

        Path path = new Path();
        float[] values = new float[10];
        matrix.getValues(values);
        paint.setStyle(Paint.Style.STROKE);
        // Only scale and translation are read, so rotation or skew in the matrix has no effect on
        // the drawn path.
        float scaleX = values[Matrix.MSCALE_X];
        float scaleY = values[Matrix.MSCALE_Y];
        float translateX = values[Matrix.MTRANS_X];
        float translateY = values[Matrix.MTRANS_Y];

        points.clear();
        xs.clear();
        ys.clear();

        path.moveTo(start.x * scaleX + translateX, start.y * scaleY + translateY);//移动到三角形的初始点

        // Cached vertices stay in shape coordinates, unlike the path.
        points.add(new LPPointF(start.x, start.y));

        xs.add(start.x);
        ys.add(start.y);

        for (int i = 0; i < 2; i++) {
            current = rotatePoint(current);
            path.lineTo(current.x * scaleX + translateX, current.y * scaleY + translateY);

            points.add(new LPPointF(current.x, current.y));

            xs.add(current.x);
            ys.add(current.y);
        }

        // Sorting places each axis's minimum at index 0 and maximum at the end, which intersects
        // and containsPoint rely on.
        Collections.sort(xs);
        Collections.sort(ys);

        path.close();
        // With needFill the outline is stroked first, then the same path is filled over it.
        canvas.drawPath(path, getPaint());

        if (null != fillPaint) {
            // Because fillPaint is paint, it stays in FILL style until the next draw sets STROKE
            // again.
            fillPaint.setStyle(Paint.Style.FILL);
            canvas.drawPath(path, fillPaint);
        }


    }


    // 绕 origin 旋转 120°
    private PointF rotatePoint(PointF point) {
        double tx = (double) (point.x - origin.x);
        double ty = (double) (point.y - origin.y);

        double nowX = tx * Math.cos(2.0943951023931953) - ty * Math.sin(2.0943951023931953) + origin.x;
        double nowY = tx * Math.sin(2.0943951023931953) + ty * Math.cos(2.0943951023931953) + origin.y;

        // Casting to int truncates toward zero. With origin (0,0) and start (10,0), the first
        // vertex is (-5,8) rather than (-5,8.66), and rotating that gives (-4,-8), so vertices
        // drift slightly from a true equilateral shape.
        return new PointF((int) (nowX), (int) (nowY));
    }
}
