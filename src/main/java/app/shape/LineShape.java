/*
 * Straight segment from origin to an end point set by setEndPoint. That call must come before any
 * bounds, move or draw call, since end starts null. getBounds and intersects work from the two
 * points in shape coordinates. drawWithBounds maps both points through the Matrix, strokes the
 * path, and caches the mapped extent that containsPoint reads, so hits follow the last draw.
 */
package app.shape;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.baijiayun.livecore.models.LPPointF;

import java.util.ArrayList;

public class LineShape extends BaseShape {
    /**
     * Held by reference; move shifts it in place.
     */
    private LPPointF end;
    private ArrayList<LPPointF> points = new ArrayList<>();
    /**
     * Mapped extent from the last draw; all 0 before it, so containsPoint then matches only (0,0).
     */
    private float minX, minY, maxX, maxY;

    public LineShape(Paint paint) {
        super(paint);
    }

    @Override
    public void onTouchEvent(int keyId, float lastX, float lastY, float curX, float curY, RectF mapRect, boolean eventType) {

    }

    @Override
    public boolean hitTest(float x, float y) {
        return false;
    }

    @Override
    public void setEndPoint(LPPointF point) {
        this.end = point;
    }

    @Override
    public void copyGeometryFrom(BaseShape srcShape) {

    }

    @Override
    public RectF getBounds() {
        // Normalised so left <= right: origin (10,20) and end (4,30) give (4,20,10,30).
        return new RectF(Math.min(origin.x,end.x), Math.min(origin.y,end.y), Math.max(origin.x,end.x),
                Math.max(origin.y,end.y));
    }

    @Override
    public ArrayList<LPPointF> getPoints() {
        return points;
    }

    @Override
    public boolean intersects(RectF frame) {
        float left = Math.min(origin.x, end.x);
        float right = Math.max(origin.x, end.x);
        float top = Math.min(origin.y, end.y);
        float bottom = Math.max(origin.y,end.y);
        // Comparisons are strict, so a frame that only touches the segment's box still counts.
        return !(frame.right < left) && !(frame.bottom < top) && !(right < frame.left) && !(bottom < frame.top);
    }

    @Override
    public boolean containsPoint(float x, float y) {
        return minX <= x && maxX >= x && minY <= y && maxY >= y;
    }

    @Override
    public boolean isValid() {
        // Checks presence only; a zero-length segment is valid.
        return end != null && origin != null;
    }

    @Override
    public void move(float xOffset, float yOffset) {
        origin.x += xOffset;
        origin.y += yOffset;
        end.x += xOffset;
        end.y += yOffset;
    }

    @Override
    public void draw(Canvas canvas, Matrix matrix) {
        drawWithBounds(canvas, matrix, null);
    }

    @Override
    public void drawWithBounds(Canvas canvas, Matrix matrix, Bounds bounds) {
        float[] mapPoints = new float[]{
                origin.x,origin.y,
                end.x,end.y
        };

        matrix.mapPoints(mapPoints);

        points.clear();
        // Stores references, not copies, so the list follows later moves.
        points.add(origin);
        points.add(end);
        minX = Math.min(mapPoints[0], mapPoints[2]);
        maxX = Math.max(mapPoints[0], mapPoints[2]);
        minY = Math.min(mapPoints[1],mapPoints[3]);
        maxY = Math.max(mapPoints[1],mapPoints[3]);

        Path percentPoint = new Path();
        percentPoint.moveTo(mapPoints[0],mapPoints[1]);
        percentPoint.lineTo(mapPoints[2],mapPoints[3]);
        canvas.drawPath(percentPoint, paint);

    }

    @Override
    public void setRotation(float pRotation) {
        this.rotation = pRotation;
    }
}
