/*
 * Holds a freehand stroke as a queue of points, draws it through a view matrix, and answers hit
 * tests from what it last drew. Drawing keeps only the matrix's scale and translation, then
 * rotates the canvas about the scaled bounding-box centre. A filled stroke is drawn as a closed
 * path of straight lines. An unfilled one is drawn as quadratic-smoothed segments whose width
 * follows each point's a value. Each draw refreshes the box fields, the centre and the outline
 * list that intersects, hitTest and containsPoint read. move and onTouchEvent rewrite the queued
 * points by polling and re-offering every one of them.
 */
package app.shape;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;
import android.text.TextUtils;

import com.baijiayun.livecore.models.LPPointF;

import android.graphics.drawable.Drawable;
import app.room.LiveConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

public class PenStroke extends BaseShape {
    /**
     * Wall-clock milliseconds taken when the stroke is constructed.
     */
    public long startTime;
    public boolean shadowed;
    /**
     * Copied by copyGeometryFrom and reported by isErasable; nothing else in this class reads it.
     */
    private boolean erasable;
    // 最近一次绘制时点集的包围盒（未缩放坐标）
    private float minX = 2147483647F, minY = 2147483647F, maxX = -2147483648F, maxY = 2147483647F;
    /**
     * Centre of the box after the matrix's scale and translation are applied. It is the pivot for
     * canvas rotation in draw, for segment rotation in intersects and for the rotation pair in
     * onTouchEvent.
     */
    private float centerX, centerY;
    /**
     * Path length already drawn during the current draw, so each new slice runs from here to the
     * path's current end.
     */
    private float drawnLength;

    /**
     * Stroke width of the base paint at construction (filled is still false then); it scales the
     * pressure-based width in draw.
     */
    private float baseStrokeWidth;
    private final int handleSize = 5;
    /**
     * Reused buffer for Matrix.getValues so each draw reads the nine entries without a new array.
     */
    private float[] matrixValues;
    /**
     * Points from the last draw, mapped by the matrix's scale and translation but not rotated;
     * intersects applies the rotation itself. Entries are updated in place and extra ones
     * appended, and the list is cleared only for a single-point stroke.
     */
    private List<LPPointF> outline;
    /**
     * Set to the stroke path by a filled draw that has a fill paint; hitTest builds a Region from
     * it when present.
     */
    private Path hitPath;
    /**
     * Per-draw snapshot of the queue; its last point is duplicated so the smoothed curve reaches
     * the real end.
     */
    private List<LPPointF> sampledPoints;
    public boolean selected2 = false;
    public boolean filled;
    /**
     * Thread-safe queue of stroke points; draw, getPoints and getBounds each work on a snapshot
     * copy.
     */
    private ConcurrentLinkedQueue<LPPointF> pointQueue;
    private Path strokePath;
    /**
     * Receives one slice of strokePath between drawnLength and the current length, so each slice
     * can use its own width.
     */
    private Path segmentPath;
    private PathMeasure pathMeasure;
    public int index;
    private Paint fillPaint;
    /**
     * Width rule in draw is min(previous + 0.4, base * (0.6 + average of two a values)). Example:
     * base 4, previous 4, a values 0.5 and 0.7 give min(4.4, 4.8) = 4.4.
     */
    private final float maxWidthFactor = 0.6f;
    private final float midWidthFactor = 0.5f;
    private final float minWidthFactor = 0.4f;

    /**
     * Bitmap drawn centred on the last point after the stroke; null unless cacheDrawable rendered
     * one.
     */
    private Bitmap cacheBitmap;

    public void clearPoints() {
        this.pointQueue.clear();
    }

    /**
     * Renders the drawable at its intrinsic size into an ARGB_8888 bitmap, but only when
     * LiveConstants.sDebugEnabled is set, the drawable is non-null and the stroke is not filled.
     * In any other case it drops the bitmap.
     */
    public void cacheDrawable(Drawable drawable) {
        if (LiveConstants.sDebugEnabled && drawable != null && !this.filled) {
            drawable.mutate();
            cacheBitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
            final Canvas canvas = new Canvas(cacheBitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        } else {
            cacheBitmap = null;
        }
    }

    /**
     * The rotation is in degrees, since draw passes it straight to Canvas.rotate.
     */
    public PenStroke(Paint paint, Paint fillPaint, float rotation) {
        super(paint);

        this.matrixValues = new float[9];
        this.fillPaint = fillPaint;
        this.pointQueue = new ConcurrentLinkedQueue<>();
        this.outline = new ArrayList<>();
        this.strokePath = new Path();
        this.segmentPath = new Path();
        this.rotation = rotation;
        this.startTime = System.currentTimeMillis();
        pathMeasure = new PathMeasure();
        // Read through getPaint while filled is still false, so this is always the base paint's
        // width.
        baseStrokeWidth = getPaint().getStrokeWidth();
    }

    /**
     * Queues the caller's own point objects rather than copies, so a later move shifts them in
     * place.
     */
    public void setPoints(ArrayList<LPPointF> points) {
        this.pointQueue.clear();
        for (LPPointF point : points) {
            this.pointQueue.offer(point);
        }
    }

    public void setErasable(boolean erasable) {
        this.erasable = erasable;
    }

    @Override
    public void setEndPoint(LPPointF endPoint) {
        // Appends one point at the tail; the next draw includes it.
        this.pointQueue.offer(endPoint);
    }

    @Override
    public void copyGeometryFrom(BaseShape source) {
        // Throws ClassCastException unless source is a PenStroke. The new queue holds the same
        // point objects as the source, and rotation, filled and the drawn outline are not copied.
        PenStroke otherStroke = (PenStroke) source;
        this.fillPaint = otherStroke.fillPaint;
        this.erasable = otherStroke.erasable;
        this.index = otherStroke.index;
        this.selected2 = otherStroke.selected2;
        this.pointQueue = new ConcurrentLinkedQueue<>(otherStroke.pointQueue);
        this.baseStrokeWidth = otherStroke.baseStrokeWidth;
    }

    @Override
    public RectF getBounds() {
        // Null only when the stored maxY holds the negative sentinel. Otherwise a fresh box is
        // built from the current queue, independent of the draw-time fields, because the locals
        // below shadow them.
        if (maxY == -2147483648F) {
            return null;
        }
        float minX = 2147483647F, minY = 2147483647F, maxX = -2147483648F, maxY = -2147483648F;
        // Works on a snapshot so concurrent offers do not disturb the scan. With an empty queue
        // the box stays inverted (left at the float max, right at the float min). Example: points
        // (1,5) and (4,2) give RectF(1,2,4,5).
        ArrayList<LPPointF> points = new ArrayList<>(pointQueue);
        for (PointF o : points) {
            minX = Math.min(minX, o.x);
            minY = Math.min(minY, o.y);
            maxX = Math.max(maxX, o.x);
            maxY = Math.max(maxY, o.y);
        }
        RectF bounds = new RectF();
        bounds.left = minX;
        bounds.top = minY;
        bounds.right = maxX;
        bounds.bottom = maxY;
        return bounds;
    }

    @Override
    public boolean equals(Object o) {
        boolean shapeEqual = false;
        if (o instanceof PenStroke) {
            PenStroke stroke = (PenStroke) o;
            // An empty label on either side only matches another empty or null label; shape ids
            // are compared the same way.
            boolean labelEqual = !TextUtils.isEmpty(this.label) ? this.label.equals(stroke.label) : TextUtils.isEmpty(stroke.label);
            boolean idEqual = !TextUtils.isEmpty(this.shapeId) ? this.shapeId.equals(stroke.shapeId) :
                    TextUtils.isEmpty(stroke.shapeId);

            // Geometry, paint and rotation take no part in equality; only label, shape id and
            // index must agree.
            if (labelEqual && idEqual && this.index == stroke.index) {
                shapeEqual = true;
            }
        }
        return shapeEqual;
    }

    /**
     * The fill paint is used only while filled is set and it is non-null.
     */
    @Override
    public Paint getPaint() {
        // Because the paint returned here depends on filled, the width draw writes into it lands
        // on whichever paint is active.
        if (fillPaint != null && filled) {
            return fillPaint;
        } else {
            return super.getPaint();
        }
    }

    @Override
    public ArrayList<LPPointF> getPoints() {
        // A new list each call, but it holds the same point objects as the queue.
        return new ArrayList<>(pointQueue);
    }

    @Override
    public boolean intersects(RectF touchRect) {
        // Reads the outline and centre from the last draw, so the result follows what was last
        // drawn, not later edits.
        if (maxY == -2147483648F) {
            return false;
        }

        // 候选线段：线段完全落在框内，或线段与框有交点
        if (this.outline.size() == 1) {
            // A one-point outline is a dot, so only containment can make it intersect.
            return touchRect.contains(this.outline.get(0).x, this.outline.get(0).y);
        }

        // With an empty outline this loop does not run and the result is false.
        for (int i = 0; i < this.outline.size() - 1; i++) {
            PointF s = this.outline.get(i);
            PointF e = this.outline.get(i + 1);

            // Segments are rotated about the draw-time centre to match the rotated canvas, since
            // outline points are stored unrotated.
            if (this.rotation != 0f) {
                s = new LPPointF(rotatePointAround(s.x, s.y, centerX, centerY, this.rotation));
                e = new LPPointF(rotatePointAround(e.x, e.y, centerX, centerY, this.rotation));
            }

            float l = Math.min(s.x, e.x);
            float r = Math.max(s.x, e.x);
            float t = Math.min(s.y, e.y);
            float b = Math.max(s.y, e.y);

            // 完全位于矩形内
            if (touchRect.contains(l, t, r, b)) return true;

            // 快速排除：与矩形的轴对齐包围盒不相交
            if (r < touchRect.left || l > touchRect.right ||
                    b < touchRect.top  || t > touchRect.bottom) {
                continue;
            }

            // 精确判断：线段是否与矩形边相交
            if (lineIntersectsRect(s, e, touchRect)) return true;
        }
        return false;
    }

    @Override
    public boolean containsPoint(float x, float y) {
        if (maxY == -2147483648F) {
            return false;
        }

        if (minX - 15 <= x && minY - 15 <= y && maxX+ 15 >= x && maxY + 15 >= y) {
            return true;
        }
        return false;
    }

    /**
     * z-component of the 2D cross product; its sign gives the turn direction. Example:
     * cross(1,0,0,1) = 1, a left turn.
     */
    private float cross(float ax, float ay, float bx, float by) {
        return ax * by - ay * bx;
    }

    // 判断 AB 与 CD 是否相交（含端点相交）
    private boolean segmentsCross(PointF a, PointF b, float cx, float cy, float dx, float dy) {
        // c1 and c2 give the sides of A and B relative to line CD; d1 and d2 give the sides of C
        // and D relative to line AB. Both products at or below zero means each segment straddles
        // or touches the other's line. When all four points are collinear every product is zero,
        // so the result is true.
        float c1 = cross(cx - a.x, cy - a.y, dx - a.x, dy - a.y);
        float c2 = cross(cx - b.x, cy - b.y, dx - b.x, dy - b.y);
        float d1 = cross(a.x - cx, a.y - cy, b.x - cx, b.y - cy);
        float d2 = cross(a.x - dx, a.y - dy, b.x - dx, b.y - dy);

        // 非严格相交（含贴边）
        return (c1 * c2 <= 0) && (d1 * d2 <= 0);
    }

    // 判断线段与矩形是否相交（4 条边）
    private boolean lineIntersectsRect(PointF a, PointF b, RectF r) {
        // 矩形四条边
        if (segmentsCross(a, b, r.left,  r.top,  r.left,  r.bottom)) return true;
        if (segmentsCross(a, b, r.left,  r.bottom, r.right, r.bottom)) return true;
        if (segmentsCross(a, b, r.right, r.bottom, r.right, r.top)) return true;
        if (segmentsCross(a, b, r.right, r.top,    r.left,  r.top)) return true;
        return false;
    }

    @Override
    public boolean hitTest(float x, float y) {
        // Uses the unrotated outline from the last draw, unlike intersects, which rotates it.
        if (outline.isEmpty()) return false;

        // 未填充：点是否落在任一线段外扩 5 像素的包围盒内
        if (!filled) {
            // A one-point outline skips this loop and never hits. The test compares the point with
            // each segment's box grown by 5 on every side, not with its exact distance.
            for (int i = 0; i < outline.size() - 1; i++) {
                PointF a = outline.get(i);
                PointF b = outline.get(i + 1);
                float l = Math.min(a.x, b.x);
                float r = Math.max(a.x, b.x);
                float t = Math.min(a.y, b.y);
                float btm = Math.max(a.y, b.y);
                if (r < x - 5.0f || btm < y - 5.0f || x + 5.0f < l || y + 5.0f < t) {
                    continue;
                }
                return true;
            }
            return false;
        }

        // 填充：8 或 11 个点时按包围盒对角线做点-线距离判定
        if (pointQueue.size() == 8 || pointQueue.size() == 11) {
            float distance;
            if (maxX == minX) {
                distance = Math.abs(maxX - x);
            } else if (minY == maxY) {
                distance = Math.abs(maxY - y);
            } else {
                // 点到直线的公式
                float A = maxY - minY;
                float B = minX - maxX;
                float C = maxX * minY - minX * maxY;
                distance = Math.abs(A * x + B * y + C) / (float) Math.sqrt(A * A + B * B);
            }
            return distance <= 5.0f;

        }

        if (hitPath != null) {
            Region region = new Region();
            // Region.setPath keeps the path's area clipped to the integer-truncated draw-time box,
            // so only points inside both count.
            region.setPath(
                    hitPath,
                    new Region((int) minX, (int) minY, (int) maxX, (int) maxY)
            );
            return region.contains((int) x, (int) y);
        }

        // Fallback for a filled stroke without hitPath, treating the outline as a closed polygon.
        // Each edge is compared as an infinite line, so a point far past an edge's end can still
        // match.
        for (int i = 0; i < outline.size(); i++) {
            PointF start = outline.get(i);
            PointF end = (i == outline.size() - 1)
                    ? outline.get(0)            // 闭合回到起点
                    : outline.get(i + 1);

            float distance;
            if (start.x == end.x) {
                // 垂直线
                distance = Math.abs(start.x - x);
            } else if (start.y == end.y) {
                // 水平线
                distance = Math.abs(start.y - y);
            } else {
                // 点到直线的公式
                float A = end.y - start.y;
                float B = start.x - end.x;
                float C = end.x * start.y - start.x * end.y;
                distance = Math.abs(A * x + B * y + C) / (float) Math.sqrt(A * A + B * B);
            }
            if (distance <= 5.0f) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isValid() {
        return this.pointQueue.size() > 0;
    }

    @Override
    public void move(float dx, float dy) {
        // Polls and re-offers exactly the starting count, which keeps the order and shifts each
        // point once. The objects change in place, so lists from getPoints and queues shared
        // through copyGeometryFrom move too.
        int size = pointQueue.size();
        for (int i = 0; i < size; i++) {
            LPPointF poll = pointQueue.poll();
            poll.x += dx;
            poll.y += dy;
            pointQueue.offer(poll);
        }
        // origin comes from the base class and is shifted along with the points.
        origin.x += dx;
        origin.y += dy;
    }

    @Override
    public void draw(Canvas canvas, Matrix matrix) {
        drawWithBounds(canvas, matrix, null);
    }

    @Override
    public void drawWithBounds(Canvas canvas, Matrix matrix, Bounds cropBounds) {
        if (this.pointQueue.isEmpty()) {
            return;
        }

        // Snapshot taken so the points cannot change mid-draw; the duplicate tail point added
        // below goes only into this copy.
        this.sampledPoints = new ArrayList<>(this.pointQueue);
        this.strokePath.reset();
        // Only the scale and translation entries are used below, so any skew or rotation in the
        // matrix is ignored.
        matrix.getValues(matrixValues);
        LPPointF startPoint = this.sampledPoints.get(0);
        if (startPoint == null) {
            return;
        }

        // 保存当前画布状态
        canvas.save();

        float scaleX = matrixValues[Matrix.MSCALE_X];
        float scaleY = matrixValues[Matrix.MSCALE_Y];
        float translateX = matrixValues[Matrix.MTRANS_X];
        float translateY = matrixValues[Matrix.MTRANS_Y];
        // The box is recomputed in raw point coordinates; getBounds, containsPoint and hitTest
        // read these fields.
        minX = 2147483647F;
        minY = 2147483647F;
        maxX = -2147483648F;
        maxY = -2147483648F;
        for (PointF point : this.sampledPoints) {
            minX = Math.min(point.x, minX);
            maxX = Math.max(point.x, maxX);
            minY = Math.min(point.y, minY);
            maxY = Math.max(point.y, maxY);
        }

        // Example: raw box (0,0)-(100,50) with scale 2 and translation (10,20) gives centre
        // (110,70) in screen space.
        centerX = ((maxX * scaleX + translateX) + (minX * scaleX + translateX)) / 2f;
        centerY = ((maxY * scaleY + translateY) + (minY * scaleY + translateY)) / 2f;

        /* NOTE: rotate */
        PointF rotatedFirstPoint = rotatePointAround(minX, minY, centerX, centerY, this.rotation);
        PointF rotatedDiagonalPoint = rotatePointAround(minX, centerY, centerX, centerY, this.rotation);
        PointF rotatedWidthPoint = rotatePointAround(centerX, minY, centerX, centerY, this.rotation);
        //NOTE: 以新的中心点为旋转点旋转整个canvas
        canvas.translate(centerX, centerY);
        canvas.rotate(this.rotation);

        // Rotation keeps distance from the centre, so height works out to |centerX - minX| and
        // boundryHeight2 to |centerY - minY|. Adding 0.5 before rounding pushes each up: with the
        // example above, 110 becomes 111 and 70 becomes 71.
        float halfHeight = Math.abs(centerX - rotatedDiagonalPoint.x);
        float width = Math.abs(centerY - rotatedDiagonalPoint.y);
        double yDiff = Math.pow(Math.abs(centerX - rotatedWidthPoint.x), 2);
        double xDiff = Math.pow(Math.abs(centerY - rotatedWidthPoint.y), 2);
        float height = Math.round(Math.sqrt((width * width) + (halfHeight * halfHeight)) + 0.5);
        float boundryHeight2 = Math.round(Math.sqrt(xDiff + yDiff) + 0.5);
        canvas.translate(-height, -boundryHeight2);
        // Drawing at pt * scale + mOffsetX inside the shifted canvas lands at xOffset + pt * scale
        // + translateX - xOffset, which is the matrix-mapped position, then rotated about the
        // centre. Example: xOffset = 110 - 111 = -1, mOffsetX = 11, and raw x 0 draws locally at
        // 11, which is screen x 10.
        float xOffset = centerX - height;
        float yOffset = centerY - boundryHeight2;
        float mOffsetX = translateX - xOffset;
        float mOffsetY = translateY - yOffset;
        // A single point is drawn as a dot and its outline is reset to that one matrix-mapped
        // point.
        if (this.sampledPoints.size() == 1) {
            canvas.drawPoint(startPoint.x * scaleX + mOffsetX, startPoint.y * scaleY + mOffsetY, this.getPaint());
            this.outline.clear();
            this.outline.add(new LPPointF(startPoint.x * scaleX + mOffsetX + xOffset, startPoint.y * scaleY + mOffsetY + yOffset));
            if (cacheBitmap != null) {
                canvas.drawBitmap(cacheBitmap,
                        startPoint.x * scaleX + mOffsetX - cacheBitmap.getWidth() * 0.5f,
                        startPoint.y * scaleY + mOffsetY - cacheBitmap.getHeight() * 0.5f,
                        this.getPaint());
            }
            // 恢复之前保存的画布状态
            canvas.restore();
            return;
        }

        this.strokePath.moveTo(startPoint.x * scaleX + mOffsetX, startPoint.y * scaleY + mOffsetY);
        // Duplicating the last point makes the final quadTo end exactly on it, because the
        // midpoint of a point with itself is that point.
        this.sampledPoints.add(this.sampledPoints.get(this.sampledPoints.size() - 1));
        this.drawnLength = 0f;
        // Pressure is taken as 1 before the first point, so the first width averages 1 with that
        // point's a value.
        float preValue = 1f;
        // Starts from whatever width the paint now holds, which includes the width a previous draw
        // wrote into it.
        float strokeWidth = this.getPaint().getStrokeWidth();
        int i = 0;
        for (LPPointF curPoint : this.sampledPoints) {
            float x = curPoint.x * scaleX + mOffsetX;
            float y = curPoint.y * scaleY + mOffsetY;
            float preX = startPoint.x * scaleX + mOffsetX;
            float preY = startPoint.y * scaleY + mOffsetY;
            if (this.filled) {
                this.strokePath.lineTo(x, y);
            } else {// 笔锋粗细随点的压力值变化
                // The control point is the previous point and the end is the midpoint toward the
                // current one, so corners become curves through the midpoints.
                this.strokePath.quadTo(preX, preY, (preX + x) / 2f, (preY + y) / 2f);
                // When LiveConstants.sAudioEnabled is false, a slice is drawn only once the pen
                // has moved more than 0.5 px on screen, or on the final item. Shorter moves build
                // up and go into the next slice.
                if (!LiveConstants.sAudioEnabled && (Math.sqrt(
                        Math.pow(Math.abs(preX - x), 2) +
                                Math.pow(Math.abs(preY - y), 2)
                ) > 0.5 || i == this.sampledPoints.size() - 1)) {
                    // The measure is rebuilt over the whole path each time, and getSegment with
                    // startWithMoveTo true extracts only the new tail.
                    this.pathMeasure.setPath(this.strokePath, false);
                    float strokeLength = this.pathMeasure.getLength();
                    // Width can rise by at most 0.4 per slice but can drop any amount. It is
                    // written into the paint, so it persists after the draw.
                    strokeWidth = Math.min(
                            strokeWidth + minWidthFactor,
                            baseStrokeWidth * (maxWidthFactor + ((preValue + curPoint.a) / 2f)));
                    this.getPaint().setStrokeWidth(strokeWidth);
                    this.segmentPath.reset();
                    this.pathMeasure.getSegment(this.drawnLength, strokeLength, this.segmentPath, true);
                    canvas.drawPath(this.segmentPath, this.getPaint());
                    preValue = curPoint.a;
                    this.drawnLength = strokeLength;
                }
            }
            // Outline points add xOffset back so they are stored in matrix-mapped screen
            // coordinates.
            if (this.outline.size() > i && this.outline.get(i) != null) {
                this.outline.get(i).set(x + xOffset, y + yOffset);
            } else {
                LPPointF point = new LPPointF(x + xOffset, y + yOffset);
                this.outline.add(point);
            }
            i++;
            // After the loop startPoint is the last point, which the bitmap below is centred on.
            startPoint = curPoint;
        }

        if (this.filled) {
            this.strokePath.close();
            canvas.drawPath(this.strokePath, this.getPaint());
        } else if (LiveConstants.sAudioEnabled) {
            canvas.drawPath(this.strokePath, this.getPaint());
        }

        // 按裁切边界裁剪画布
        if (cropBounds != null) {
            // The clip is applied after the path is drawn, so it limits only the bitmap below, and
            // restore removes it.
            canvas.clipRect(cropBounds.left + mOffsetX, cropBounds.top + mOffsetY,
                    cropBounds.right + mOffsetX, cropBounds.bottom + mOffsetY);
        }
        // 填充模式下记录用于命中检测的路径
        if (fillPaint != null && filled) {
            // Holds the same Path object as strokePath, which the next draw resets and rebuilds.
            hitPath = strokePath;
        }
        if (cacheBitmap != null) {
            canvas.drawBitmap(cacheBitmap,
                    startPoint.x * scaleX + mOffsetX - cacheBitmap.getWidth() * 0.5f,
                    startPoint.y * scaleY + mOffsetY - cacheBitmap.getHeight() * 0.5f,
                    this.getPaint());
        }
        // 恢复之前保存的画布状态
        canvas.restore();
    }


    @Override
    public void onTouchEvent(int orientation, float newWidth, float newHeight, float newRotation, float newZIndex, RectF bounds, boolean onRemote) {
        // The orientation selects which box edges stay fixed while points scale about them;
        // newWidth and newHeight act as scale factors.
        if (bounds == null) {
            bounds = getBounds();
        }
        float left = bounds.left;
        float right = bounds.right;
        float top = bounds.top;
        float bottom = bounds.bottom;

        switch (orientation) {
            case 0:
                // A negative factor is made positive and the anchor moves to the opposite edge.
                // The stroke then lands beyond that edge with its own orientation, not mirrored.
                if (newWidth < 0 && newHeight < 0) {
                    newWidth = -newWidth;
                    newHeight = -newHeight;
                    right -= bounds.width();
                    bottom -= bounds.height();
                } else if (newWidth < 0) {
                    newWidth = -newWidth;
                    right -= bounds.width();
                } else if (newHeight < 0) {
                    newHeight = -newHeight;
                    bottom -= bounds.height();
                }
                int length = this.pointQueue.size();
                float[] coords = new float[length * 2];
                for (int j = 0; j < length; j++) {
                    LPPointF point = this.pointQueue.poll();
                    // Anchored at the right and bottom edges. Example: bounds (0,0,100,50) with
                    // newWidth 2 sends x 50 to 100 + (50 - 100) * 2 = 0.
                    point.x = right + (point.x - bounds.right) * newWidth;
                    point.y = bottom + (point.y - bounds.bottom) * newHeight;
                    coords[j * 2] = point.x;
                    coords[j * 2 + 1] = point.y;
                }
                // Remote updates put back the scaled points unchanged, as new objects in the same
                // order.
                if (onRemote) {
                    float[] mapPoints = coords;
                    for (int j = 0; j < length; j++) {
                        LPPointF point = new LPPointF(mapPoints[j * 2], mapPoints[j * 2 + 1]);
                        this.pointQueue.offer(point);
                    }
                } else {
                    // The anchor is the centre offset by half of newRotation and newZIndex, then
                    // rotated about the centre.
                    PointF startPoint = new LPPointF(rotatePointAround(centerX - newRotation / 2,
                            centerY - newZIndex / 2, centerX, centerY, this.rotation));
                    Matrix m = new Matrix();
                    m.reset();
                    // Rotating by the angle about the centre and back by it about startPoint nets
                    // to a pure translation, which shifts every point. At rotation 0 both steps
                    // are identity.
                    m.postRotate(this.rotation, centerX, centerY);
                    m.postRotate(-this.rotation, startPoint.x, startPoint.y);
                    m.mapPoints(coords);
                    for (int j = 0; j < length; j++) {
                        LPPointF point = new LPPointF(coords[j * 2], coords[j * 2 + 1]);
                        this.pointQueue.offer(point);
                    }
                }
                break;
            case 1:
                // 只处理宽度,防止在左右边调整宽度,变长或者变短
                if (newWidth < 0) {
                    newWidth = -newWidth;
                    right -= bounds.width();
                }
                length = this.pointQueue.size();
                coords = new float[length * 2];
                for (int j = 0; j < length; j++) {
                    LPPointF point = this.pointQueue.poll();
                    point.x = right + (point.x - bounds.right) * newWidth;
                    coords[j * 2] = point.x;
                    coords[j * 2 + 1] = point.y;
                }
                if (onRemote) {
                    float[] mapPoints = coords;
                    for (int j = 0; j < length; j++) {
                        LPPointF point = new LPPointF(mapPoints[j * 2], mapPoints[j * 2 + 1]);
                        this.pointQueue.offer(point);
                    }
                } else {
                    PointF startPoint = new LPPointF(rotatePointAround(centerX - newRotation / 2,
                            centerY - newZIndex / 2, centerX, centerY, this.rotation));
                    Matrix m = new Matrix();
                    m.reset();
                    m.postRotate(this.rotation, centerX, centerY);
                    m.postRotate(-this.rotation, startPoint.x, startPoint.y);
                    m.mapPoints(coords);
                    for (int j = 0; j < length; j++) {
                        LPPointF point = new LPPointF(coords[j * 2], coords[j * 2 + 1]);
                        this.pointQueue.offer(point);
                    }
                }
                break;
            case 2:
                // Anchored at the right and top edges; a negative height moves the anchor down to
                // the bottom edge.
                if (newWidth < 0 && newHeight < 0) {
                    newWidth = -newWidth;
                    newHeight = -newHeight;
                    right -= bounds.width();
                    top += bounds.height();
                } else if (newWidth < 0) {
                    newWidth = -newWidth;
                    right -= bounds.width();
                } else if (newHeight < 0) {
                    newHeight = -newHeight;
                    top += bounds.height();
                }
                length = this.pointQueue.size();
                coords = new float[length * 2];
                for (int j = 0; j < length; j++) {
                    LPPointF point = this.pointQueue.poll();
                    point.x = right + (point.x - bounds.right) * newWidth;
                    point.y = top + (point.y - bounds.top) * newHeight;
                    coords[j * 2] = point.x;
                    coords[j * 2 + 1] = point.y;
                }
                if (onRemote) {
                    float[] mapPoints = coords;
                    for (int j = 0; j < length; j++) {
                        LPPointF point = new LPPointF(mapPoints[j * 2], mapPoints[j * 2 + 1]);
                        this.pointQueue.offer(point);
                    }
                } else {
                    PointF startPoint = rotatePointAround(centerX - newRotation / 2,
                            newZIndex / 2 + centerY, centerX, centerY, this.rotation);
                    Matrix m = new Matrix();
                    m.reset();
                    m.postRotate(this.rotation, centerX, centerY);
                    m.postRotate(-this.rotation, startPoint.x, startPoint.y);
                    m.mapPoints(coords);
                    for (int j = 0; j < length; j++) {
                        LPPointF point = new LPPointF(coords[j * 2], coords[j * 2 + 1]);
                        this.pointQueue.offer(point);
                    }
                }
                break;
            case 3:
                // Only y is scaled, anchored at the top edge.
                if (newHeight < 0) {
                    newHeight = -newHeight;
                    top += bounds.height();
                }
                length = this.pointQueue.size();
                coords = new float[length * 2];
                for (int j = 0; j < length; j++) {
                    LPPointF point = this.pointQueue.poll();
                    point.y = top + (point.y - bounds.top) * newHeight;
                    coords[j * 2] = point.x;
                    coords[j * 2 + 1] = point.y;
                }
                if (onRemote) {
                    float[] mapPoints = coords;
                    for (int j = 0; j < length; j++) {
                        LPPointF point = new LPPointF(mapPoints[j * 2], mapPoints[j * 2 + 1]);
                        this.pointQueue.offer(point);
                    }
                } else {
                    PointF startPoint = new LPPointF(rotatePointAround(centerX + newRotation / 2,
                            centerY + newZIndex / 2, centerX, centerY, this.rotation));
                    Matrix m = new Matrix();
                    m.reset();
                    m.postRotate(this.rotation, centerX, centerY);
                    m.postRotate(-this.rotation, startPoint.x, startPoint.y);
                    m.mapPoints(coords);
                    for (int j = 0; j < length; j++) {
                        LPPointF point = new LPPointF(coords[j * 2], coords[j * 2 + 1]);
                        this.pointQueue.offer(point);
                    }
                }
                break;
            case 4:
                // Anchored at the left and top edges.
                if (newWidth < 0 && newHeight < 0) {
                    newWidth = -newWidth;
                    newHeight = -newHeight;
                    left += bounds.width();
                    top += bounds.height();
                } else if (newWidth < 0) {
                    newWidth = -newWidth;
                    left += bounds.width();
                } else if (newHeight < 0) {
                    newHeight = -newHeight;
                    top += bounds.height();
                }
                length = this.pointQueue.size();
                coords = new float[length * 2];
                for (int j = 0; j < length; j++) {
                    LPPointF point = this.pointQueue.poll();
                    point.x = left + (point.x - bounds.left) * newWidth;
                    point.y = top + (point.y - bounds.top) * newHeight;
                    coords[j * 2] = point.x;
                    coords[j * 2 + 1] = point.y;
                }
                if (onRemote) {
                    float[] mapPoints = coords;
                    for (int j = 0; j < length; j++) {
                        LPPointF point = new LPPointF(mapPoints[j * 2], mapPoints[j * 2 + 1]);
                        this.pointQueue.offer(point);
                    }
                } else {
                    PointF startPoint = new LPPointF(rotatePointAround(centerX + newRotation / 2,
                            centerY + newZIndex / 2, centerX, centerY, this.rotation));
                    Matrix m = new Matrix();
                    m.reset();
                    m.postRotate(this.rotation, centerX, centerY);
                    m.postRotate(-this.rotation, startPoint.x, startPoint.y);
                    m.mapPoints(coords);
                    for (int j = 0; j < length; j++) {
                        LPPointF point = new LPPointF(coords[j * 2], coords[j * 2 + 1]);
                        this.pointQueue.offer(point);
                    }
                }
                break;
            case 5:
                // 只处理宽度,防止在左右边调整宽度,变长或者变短
                if (newWidth < 0) {
                    newWidth = -newWidth;
                    left += bounds.width();
                }
                length = this.pointQueue.size();
                coords = new float[length * 2];
                for (int j = 0; j < length; j++) {
                    LPPointF point = this.pointQueue.poll();
                    // The abs changes nothing when bounds is the points' own box, since every x is
                    // then at least left.
                    point.x = left + (Math.abs(point.x - bounds.left)) * newWidth;
                    coords[j * 2] = point.x;
                    coords[j * 2 + 1] = point.y;
                }
                if (onRemote) {
                    float[] mapPoints = coords;
                    for (int j = 0; j < length; j++) {
                        LPPointF point = new LPPointF(mapPoints[j * 2], mapPoints[j * 2 + 1]);
                        this.pointQueue.offer(point);
                    }
                } else {
                    PointF startPoint = new LPPointF(rotatePointAround(centerX + newRotation / 2,
                            centerY + newZIndex / 2, centerX, centerY, this.rotation));
                    Matrix m = new Matrix();
                    m.reset();
                    m.postRotate(this.rotation, centerX, centerY);
                    m.postRotate(-this.rotation, startPoint.x, startPoint.y);
                    m.mapPoints(coords);
                    for (int j = 0; j < length; j++) {
                        LPPointF point = new LPPointF(coords[j * 2], coords[j * 2 + 1]);
                        this.pointQueue.offer(point);
                    }
                }
                break;
            case 6:
                // Anchored at the left and bottom edges.
                if (newWidth < 0 && newHeight < 0) {
                    newWidth = -newWidth;
                    newHeight = -newHeight;
                    left += bounds.width();
                    bottom -= bounds.height();
                } else if (newWidth < 0) {
                    newWidth = -newWidth;
                    left += bounds.width();
                } else if (newHeight < 0) {
                    newHeight = -newHeight;
                    bottom -= bounds.height();
                }
                length = this.pointQueue.size();
                coords = new float[length * 2];
                for (int j = 0; j < length; j++) {
                    LPPointF point = this.pointQueue.poll();
                    point.x = left + (point.x - bounds.left) * newWidth;
                    point.y = bottom + (point.y - bounds.bottom) * newHeight;
                    coords[j * 2] = point.x;
                    coords[j * 2 + 1] = point.y;
                }
                if (onRemote) {
                    float[] mapPoints = coords;
                    for (int j = 0; j < length; j++) {
                        LPPointF point = new LPPointF(mapPoints[j * 2], mapPoints[j * 2 + 1]);
                        this.pointQueue.offer(point);
                    }
                } else {
                    PointF startPoint = new LPPointF(rotatePointAround(centerX + newRotation / 2,
                            centerY - newZIndex / 2, centerX, centerY, this.rotation));
                    Matrix m = new Matrix();
                    m.reset();
                    m.postRotate(this.rotation, centerX, centerY);
                    m.postRotate(-this.rotation, startPoint.x, startPoint.y);
                    m.mapPoints(coords);
                    for (int j = 0; j < length; j++) {
                        LPPointF point = new LPPointF(coords[j * 2], coords[j * 2 + 1]);
                        this.pointQueue.offer(point);
                    }
                }
                break;
            case 7:
                // Only y is scaled, anchored at the bottom edge.
                if (newHeight < 0) {
                    newHeight = -newHeight;
                    bottom -= bounds.height();
                }
                length = this.pointQueue.size();
                coords = new float[length * 2];
                for (int j = 0; j < length; j++) {
                    LPPointF point = this.pointQueue.poll();
                    point.y = bottom + (point.y - bounds.bottom) * newHeight;
                    coords[j * 2] = point.x;
                    coords[j * 2 + 1] = point.y;
                }
                if (onRemote) {
                    float[] mapPoints = coords;
                    for (int j = 0; j < length; j++) {
                        LPPointF point = new LPPointF(mapPoints[j * 2], mapPoints[j * 2 + 1]);
                        this.pointQueue.offer(point);
                    }
                } else {
                    PointF startPoint = new LPPointF(rotatePointAround(centerX - newRotation / 2,
                            centerY - newZIndex / 2, centerX, centerY, this.rotation));
                    Matrix m = new Matrix();
                    m.reset();
                    m.postRotate(this.rotation, centerX, centerY);
                    m.postRotate(-this.rotation, startPoint.x, startPoint.y);
                    m.mapPoints(coords);
                    for (int j = 0; j < length; j++) {
                        LPPointF point = new LPPointF(coords[j * 2], coords[j * 2 + 1]);
                        this.pointQueue.offer(point);
                    }
                }
                break;
            // Any other orientation leaves the points untouched.
            default:
                break;
        }
    }

    @Override
    public void setRotation(float rotation) {
        // Used from the next draw on; the stored centre and outline stay as last drawn until then.
        this.rotation = rotation;
    }

    @Override
    public void setOrigin(LPPointF origin) {
        super.setOrigin(origin);
    }

    public Paint getFillPaint() {
        return fillPaint;
    }

    public float getBaseStrokeWidth() {
        return baseStrokeWidth;
    }

    public boolean isErasable() {
        return erasable;
    }

    // 荧光笔、线型与笔模式，随图形同步
    public String strokeStyle;
    public boolean penModeEnabled;
    /**
     * Stored and reported only; no drawing or hit test in this class reads it.
     */
    private boolean highlighter;

    public boolean isHighlighter() {
        return highlighter;
    }

    public void setHighlighter(boolean highlighter) {
        this.highlighter = highlighter;
    }

}
