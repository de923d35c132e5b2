/*
 * Draws an arrow as one closed polygon. computeArrowPoints derives 8 vertices (11 for a double
 * arrow) from origin, endPoint and the paint's stroke width: one side of the shaft, a triangular
 * head pointing at endPoint, and the mirrored side. A double arrow adds a second head pointing one
 * head length behind origin. getBounds reduces the vertices to an integer rectangle in shape
 * coordinates. drawWithBounds maps them through the Matrix, strokes and optionally fills the path,
 * and caches the mapped extent that intersects and containsPoint read. rotateAroundHead works
 * through the headX/headY and tempPoint fields, so each result must be read before the next call.
 */
package app.shape;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;

import com.baijiayun.livecore.models.LPPointF;

import java.util.ArrayList;

public class PolygonArrowShape extends BaseShape {

    private PointF endPoint;
    /**
     * Integer extent of the outline as last mapped by drawWithBounds. Before any draw, min is
     * MAX_VALUE and max is MIN_VALUE, so intersects and containsPoint return false for ordinary
     * coordinates.
     */
    private int minX = Integer.MAX_VALUE;
    private int maxX = Integer.MIN_VALUE;
    private int maxY = Integer.MIN_VALUE;
    private int minY = Integer.MAX_VALUE;
    private ArrayList<LPPointF> points = new ArrayList<>();
    /**
     * 120 degrees in radians: rotating the tip twice by it around the head centre gives an
     * equilateral head triangle. setRotation replaces it with a value that is also read as
     * radians.
     */
    private double headAngle = Math.PI/3d * 2d;
    private float lineWidth;
    /**
     * Output slot of rotateAroundHead, overwritten on every call.
     */
    private PointF tempPoint = new PointF();
    private double headX, headY;
    private boolean doubleArrow;

    public PolygonArrowShape(Paint paint, boolean isFill, boolean doubleArrow) {
        super(paint);
        // Replaces the base constructor's copy with the caller's own Paint, so the stroke width of
        // 2 is set on that Paint and shared with it. A null paint throws here. fillColor comes
        // from the same colour, so drawWithBounds fills whenever that colour is non-zero.
        this.paint = paint;
        this.paint.setStrokeWidth(2);
        lineWidth = this.paint.getStrokeWidth();
        fillColor = paint.getColor();
        this.doubleArrow = doubleArrow;
    }

    @Override
    public void onTouchEvent(int keyId, float lastX, float lastY, float curX, float curY, RectF mapRect, boolean eventType) {

    }

    @Override
    public boolean hitTest(float x, float y) {
        return false;
    }

    // 求反射点p
    private Point reflect(Point p) {
        // Mirrors p across the line through origin and endPoint, written as a·x + b·y + c = 0. It
        // uses p − 2(a·x+b·y+c)/(a²+b²)·(a,b) and truncates the result to int. Example: origin
        // (0,0), end (10,0) and p (3,4) give (3,-4).
        int x, y;
        x = p.x;
        y = p.y;
        float a, b, a2b2;
        a = this.endPoint.y - this.origin.y;
        b = this.origin.x - this.endPoint.x;

        a2b2 = a*a + b*b;

        float otherHalf = a * x + b * y + ((this.endPoint.x - this.origin.x) * this.origin.y
                - this.origin.x * (this.endPoint.y - this.origin.y));

        Point retPoint = new Point();
        retPoint.x = (int) (x + a * (otherHalf * -2 / a2b2));
        retPoint.y = (int) (y + b * (otherHalf * -2 / a2b2));
        return retPoint;
    }

    private float distance(float x1, float y1, float x2, float y2) {
        return (float) Math.sqrt((x2-x1)*(x2-x1) + (y2-y1)*(y2-y1));
    }

    // 箭头各个点
    private float[] computeArrowPoints(){
        // Every call rewrites lineWidth, headX, headY and tempPoint. Returns null only when the
        // direction angle is NaN, which atan2 gives only for a NaN coordinate.
        float length, arrowLineLength;
        length = distance(this.origin.x, this.origin.y, endPoint.x, endPoint.y);
        float minLength = this.paint.getStrokeWidth() * 5;

        double radianAngle = Math.atan2(endPoint.y - this.origin.y, endPoint.x - this.origin.x);

        if (Double.isNaN(radianAngle)) return null;

        // Head length is a fifth of the shaft length, capped at 10 once the shaft reaches five
        // stroke widths. With the stroke width of 2 set by the constructor, lengths 8, 30 and 100
        // give 1.6, 6 and 10.
        if (length < minLength) {
            lineWidth = this.paint.getStrokeWidth();
            arrowLineLength = length/5;
        } else {
            lineWidth = minLength;
            arrowLineLength = length/5 > 10? 10 : length/5;
        }
        // Whichever branch ran, the shaft is laid out twice the stroke width wide.
        lineWidth = this.paint.getStrokeWidth()*2;

        // Head centre, one head length back from the tip along the shaft; rotateAroundHead pivots
        // on it.
        this.headX = endPoint.x - Math.cos(radianAngle) * arrowLineLength;
        this.headY = endPoint.y - Math.sin(radianAngle) * arrowLineLength;

        float[] xPoints;
        if (doubleArrow) {
            xPoints = new float[22];
        } else {
            xPoints = new float[16];
        }

        // First vertex: origin shifted by half the shaft width using the direction's sine and
        // cosine. The next pair carries it along the shaft to where the head starts.
        xPoints[0] = (float) (this.origin.x + lineWidth/2 * Math.sin(radianAngle));
        xPoints[1] = (float) (this.origin.y + lineWidth/2 * Math.cos(radianAngle));

        xPoints[2] = (float) (this.origin.x + lineWidth/2 * Math.sin(radianAngle) + (length - arrowLineLength)*Math.cos(radianAngle));
        xPoints[3] = (float) (this.origin.y + lineWidth/2 * Math.cos(radianAngle) + (length - arrowLineLength)*Math.sin(radianAngle));

        // Rotating the tip by headAngle, and then rotating that result again, gives the head's two
        // back corners, listed on either side of the tip.
        rotateAroundHead(this.endPoint, this.headAngle);

        xPoints[4] = this.tempPoint.x;
        xPoints[5] = this.tempPoint.y;

        xPoints[6] = this.endPoint.x;
        xPoints[7] = this.endPoint.y;

        rotateAroundHead(this.tempPoint, this.headAngle);

        xPoints[8] = this.tempPoint.x;
        xPoints[9] = this.tempPoint.y;

        // Mirroring the first vertex across the shaft axis gives the start of the opposite side;
        // entries 10..11 carry it forward to the head.
        Point reflectPoint = this.reflect(new Point(
                (int) (this.origin.x + lineWidth/2 * Math.sin(radianAngle)),
                (int) (this.origin.y + lineWidth/2 * Math.cos(radianAngle))));
        xPoints[10] = (float) (reflectPoint.x + (length - arrowLineLength)*Math.cos(radianAngle));
        xPoints[11] = (float) (reflectPoint.y + (length - arrowLineLength)*Math.sin(radianAngle));

        xPoints[12] = reflectPoint.x;
        xPoints[13] = reflectPoint.y;

        // The second head pivots on origin itself and points one head length behind it. The
        // outline then returns to the mirrored start.
        if (doubleArrow) {
            this.headX = this.origin.x;
            this.headY = this.origin.y;
            rotateAroundHead(new PointF(this.origin.x - (int) (arrowLineLength * Math.cos(radianAngle)),
                    this.origin.y - (int) (arrowLineLength * Math.sin(radianAngle))), this.headAngle);
            xPoints[14] = this.tempPoint.x;
            xPoints[15] = this.tempPoint.y;

            xPoints[16] = this.origin.x - (int) (arrowLineLength * Math.cos(radianAngle));
            xPoints[17] = this.origin.y - (int) (arrowLineLength * Math.sin(radianAngle));

            rotateAroundHead(this.tempPoint, this.headAngle);
            xPoints[18] = this.tempPoint.x;
            xPoints[19] = this.tempPoint.y;

            xPoints[20] = reflectPoint.x;
            xPoints[21] = reflectPoint.y;
        } else {
            // A single arrow ends by repeating the first vertex.
            xPoints[14] = (float) (this.origin.x + lineWidth/2 * Math.sin(radianAngle));
            xPoints[15] = (float) (this.origin.y + lineWidth/2 * Math.cos(radianAngle));
        }
        return xPoints;
    }

    /**
     * Rotates p by angle radians about (headX, headY) and writes the result, truncated to int,
     * into tempPoint.
     */
    private void rotateAroundHead(PointF p, double angle) {
        double tempX, tempY;
        tempX = p.x - this.headX;
        tempY = p.y - this.headY;
        double rotatedX =  tempX * Math.cos(angle) - tempY * Math.sin(angle);
        double rotatedY = tempX * Math.sin(angle) + tempY * Math.cos(angle);
        tempPoint.x = (int) (rotatedX + this.headX);
        tempPoint.y = (int) (rotatedY + this.headY);
    }

    @Override
    public void copyGeometryFrom(BaseShape srcShape) {

    }

    @Override
    public void setEndPoint(LPPointF point) {
        this.endPoint = point;
    }

    /**
     * Recomputes the outline in shape coordinates, with no Matrix, and returns its extent
     * truncated toward zero. Returns null when computeArrowPoints gives null.
     */
    @Override
    public RectF getBounds() {
        float[] tempPoint =computeArrowPoints();
        if (tempPoint == null) {
            return null;
        }
        int left = (int) tempPoint[0];
        int right = (int) tempPoint[0];
        int top = (int) tempPoint[1];
        int bottom = (int) tempPoint[1];
        for (int i = 2; i < tempPoint.length; i+=2) {
            if (tempPoint[i] > right) {
                right = (int) tempPoint[i];
            }

            if (tempPoint[i+1] > bottom) {
                bottom = (int) tempPoint[i+1];
            }

            if (tempPoint[i] < left) {
                left = (int) tempPoint[i];
            }

            if (tempPoint[i+1] < top) {
                top = (int) tempPoint[i+1];
            }
        }
        return new RectF(left, top, right, bottom);
    }

    /**
     * Whether the arrow has a head at both ends.
     */
    public boolean isDoubleArrow() {
        return doubleArrow;
    }

    @Override
    public ArrayList<LPPointF> getPoints() {
        return points;
    }


    @Override
    public boolean intersects(RectF frame) {
        return !(frame.right < minX) && !(frame.bottom < minY) && !(maxX < frame.left) && !(maxY < frame.top);
    }


    @Override
    public boolean containsPoint(float x, float y) {
        return minX <= x && minY <= y && maxX >= x && maxY >= y;
    }


    @Override
    public boolean isValid() {
        return endPoint != null && origin != null;
    }


    @Override
    public void move(float xOffset, float yOffset) {
        endPoint.x += xOffset;
        endPoint.y += yOffset;
        origin.x += xOffset;
        origin.y += yOffset;
    }


    @Override
    public void draw(Canvas canvas, Matrix matrix) {
        drawWithBounds(canvas, matrix, null);
    }

    @Override
    public void drawWithBounds(Canvas canvas, Matrix matrix, Bounds bounds) {
        // Draws nothing, and leaves points and the cached extent untouched, when an end is null or
        // the arrow is exactly horizontal or vertical.
        if (this.origin == null || this.endPoint == null || endPoint.x - origin.x == 0 || endPoint.y - origin.y == 0) {
            return;
        }
        float[] mapPoints = computeArrowPoints();
        if (mapPoints == null) {
            return;
        }
        // An unmapped copy is kept so that points holds shape coordinates, while the path and the
        // extent use mapped ones.
        float[] tempPoints = new float[mapPoints.length];
        System.arraycopy(mapPoints, 0, tempPoints, 0, mapPoints.length);
        if (matrix != null) {
            matrix.mapPoints(mapPoints);
        }
        // arrow point
        Path percentPoint = new Path();
        percentPoint.moveTo(mapPoints[0],mapPoints[1]);
        minX = (int)mapPoints[0];
        maxX = (int)mapPoints[0];
        minY = (int)mapPoints[1];
        maxY = (int)mapPoints[1];
        points.clear();
        points.add(new LPPointF(tempPoints[0], tempPoints[1]));
        for (int i = 2; i < mapPoints.length; i+=2) {
            points.add(new LPPointF(tempPoints[i], tempPoints[i+1]));
            percentPoint.lineTo(mapPoints[i], mapPoints[i+1]);
            if (mapPoints[i] > maxX) {
                maxX = (int) mapPoints[i];
            }

            if (mapPoints[i+1] > maxY) {
                maxY = (int) mapPoints[i+1];
            }

            if (mapPoints[i] < minX) {
                minX = (int) mapPoints[i];
            }

            if (mapPoints[i+1] < minY) {
                minY = (int) mapPoints[i+1];
            }
        }
        percentPoint.close();
        // With a null canvas the call still refreshes points and the extent.
        if (canvas != null) {
            canvas.drawPath(percentPoint, paint);
        }
        // The fill Paint is created once and reconfigured on each draw; alpha 255 makes the fill
        // opaque whatever fillColor's alpha is.
        if (fillColor != 0 && canvas != null) {
            if (fillPaint == null) {
                fillPaint = new Paint();
            }

            fillPaint.setAntiAlias(true);
            fillPaint.setDither(true);
            fillPaint.setColor(fillColor);
            fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            fillPaint.setAlpha(255);
            canvas.drawPath(percentPoint, fillPaint);
        }
    }

    @Override
    public void setRotation(float pRotation) {
        // Changes the head angle, read as radians, not the shape's rotation field.
        headAngle = pRotation;
    }
    private int fillColor;
    private Paint fillPaint;
    public Paint getFillPaint() {
        return fillPaint;
    }
}
