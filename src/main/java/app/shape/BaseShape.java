/*
 * Abstract base for shapes drawn onto an Android Canvas through a Matrix. It holds the fields all
 * shapes share (id, grouping, flags, sync ids, Paint, rotation and a mutable origin point) and
 * declares the geometry, hit-test and drawing methods that subclasses supply. The constructor
 * gives each shape its own Paint, a generated id and a new origin. copyFrom copies the shared
 * fields and then hands shape-specific sizes to copyGeometryFrom.
 */
package app.shape;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import com.baijiayun.livecore.models.LPPointF;

import drawing.DrawHelper;

import app.room.LiveConstants;

import androidx.annotation.Nullable;

import java.util.ArrayList;

abstract public class BaseShape {
    public boolean locked;
    public boolean selected;
    public int zIndex = 0;
    public String shapeId;
    public String groupId;
    public String parentId;
    public LPPointF origin; // 图形开始偏移(0,0)

    public float rotation;
    public Paint paint;

    public LiveConstants.UserRole style;

    /**
     * Paint and origin are assigned by reference, so afterwards both shapes share one Paint and
     * one origin point, and moving either moves the other; shapeId is copied too. locked,
     * selected, zIndex, style, pageId, ownerId, senderId, lineType and extra keep their old
     * values.
     */
    public void copyFrom(BaseShape shape) {
        label = shape.label;
        shapeId = shape.shapeId;
        this.paint = shape.getPaint();
        this.origin = shape.getOrigin();
        rotation = shape.rotation;
        groupId = shape.groupId;
        parentId = shape.parentId;
        copyGeometryFrom(shape);
    }

    public abstract void copyGeometryFrom(BaseShape shape);

    public BaseShape(Paint paint) {
        // A null paint yields a default Paint; otherwise the copy keeps later changes to the
        // caller's Paint from reaching this shape.
        if (paint == null) {
            this.paint = new Paint();
        } else {
            this.paint = new Paint(paint);
        }
        shapeId = DrawHelper.generateId();
        origin = new LPPointF();
    }

    @Override
    public boolean equals(Object face) {
        return super.equals(face);
    }

    public Paint getPaint() {
        return paint;
    }

    public LPPointF getOrigin() {
        return origin;
    }

    public void setPaint(Paint paint) {
        this.paint = paint;
    }

    public void setOrigin(LPPointF origin) {
        this.origin = origin;
    }

    abstract public boolean hitTest(float x, float y);

    abstract public void onTouchEvent(int pointerID, float lastX, float lastY, float curX, float curY, @Nullable RectF mapRect,
                                      boolean isDrawHelper);

    abstract public RectF getBounds();

    public abstract ArrayList<LPPointF> getPoints();

    public abstract boolean intersects(RectF frame);

    public abstract boolean containsPoint(float x, float y);

    /**
     * Returns the angle at (x0,y0) between the ray to (x1,y1) and the ray to (x2,y2), in whole
     * degrees 0..359. acos of the normalised dot product gives 0..180, and a third point left of
     * x0 turns that into 360 minus it. Example: (0,0), (0,-1), (1,0) gives 90; with (-1,0) as the
     * third point it gives 270. If either point equals (x0,y0), d is 0, the quotient is NaN and
     * the int cast gives 0.
     */
    public int angleBetween(float x0, float y0, float x1, float y1, float x2, float y2) {
        float dx1 = x1 - x0;
        float dx2 = x2 - x0;
        float dy1 = y1 - y0;
        float dy2 = y2 - y0;
        double c = (dx1 * dx2 + dy1 * dy2);
        double d = Math.sqrt(
                (Math.abs(dx1 * dx1) + Math.abs(dy1 * dy1)) *
                        (Math.abs(dx2 * dx2) + Math.abs(dy2 * dy2))
        );
        int angle = (int) (Math.acos(c / d) * 180.0 / Math.PI);
        if (x2 < x0) {
            if (angle == 0 && y2 > y0) {
                angle = 180;
            } else {
                angle = 360 - angle;
            }
        } else if (!(x2 > x0)) {
            if (y2 < y0) {
                angle = 0;
            } else {
                angle = 180;
            }
        }
        // Turns the 360 produced when angle is 0 and y2 <= y0 into 0.
        angle %= 360;
        return angle;
    }

    abstract public boolean isValid();

    abstract public void move(float xOffset, float yOffset);

    abstract public void draw(Canvas canvas, Matrix matrix);

    abstract public void drawWithBounds(Canvas canvas, Matrix matrix, Bounds bounds);

    abstract public void setEndPoint(LPPointF point);

    abstract public void setRotation(float pRotation);

    // 将点 (x, y) 绕 (rx, ry) 旋转 degree 度
    public PointF rotatePointAround(float x, float y, float rx, float ry, float degree) {
        double theta = degree * Math.PI / 180;
        theta = (float) theta;
        float cosR = (float) Math.cos(theta);
        float sinR = (float) Math.sin(theta);
        // Standard 2D rotation about (rx, ry); in Android's y-down coordinates a positive degree
        // turns clockwise on screen. Example: (1,0) about (0,0) by 90 gives about (0,1).
        return new PointF((cosR * (x - rx) - sinR * (y - ry) + rx), (sinR * (x - rx) + cosR * (y - ry) + ry));
    }

    // extra info
    public String label;

    // 同步用：所在页、绘制者、发送者
    public String pageId;
    public String ownerId;
    public String senderId;
    /**
     * 0 draws solid lines, 1 dashed.
     */
    public int lineType;
    public String extra;

    /**
     * The position is the origin itself, so changing the returned point moves the shape.
     */
    public PointF getPosition() {
        return origin;
    }

    /**
     * Replaces the origin reference rather than copying coordinates, so the shape then moves with
     * the caller's point.
     */
    public void setPosition(LPPointF position) {
        setOrigin(position);
    }
}
