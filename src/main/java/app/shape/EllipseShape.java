/*
 * Models an ellipse as an origin (its top-left corner) plus a width and height, and draws the oval
 * inside the rectangle they span. setOrigin and then setEndPoint size the ellipse from a drag.
 * drawWithBounds maps the corners through a Matrix, stores the mapped rectangle in bounds and its
 * middle in centerX and centerY, and draws the oval rotated about that middle. hitTest,
 * containsPoint and intersects all test against that stored rectangle, so their results reflect
 * the last draw. onTouchEvent resizes by scale factors around fixed edges and reads the stored
 * center to correct the origin for rotation, while a non-null fillPaint switches hit tests from
 * the outline to the whole interior.
 */
package app.shape;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import com.baijiayun.livecore.models.LPPointF;

import java.util.ArrayList;

public class EllipseShape extends BaseShape {
    private static final float DEFAULT_SCALE = 2;
    /**
     * Hit band around the outline of an unfilled ellipse, measured in values of the ellipse
     * equation, not pixels: hitTest accepts values strictly between 0.8 and 1.2.
     */
    private static final float HIT_TOLERANCE = 0.2f;
    /**
     * Margin in pixels that containsPoint adds on every side of bounds.
     */
    private static final float HIT_PADDING = 15;

    /**
     * Size measured from origin, in the same space as origin; setEndPoint leaves both
     * non-negative, and onTouchEvent multiplies them by factors whose sign it drops first.
     */
    private float width;
    private float height;

    /**
     * 画笔
     */
    private Paint fillPaint;

    /**
     * 记录当前椭圆位置
     */
    private RectF bounds;
    /**
     * 上次绘制时椭圆的位置
     */
    private RectF lastBounds;

    /**
     * Press point recorded by setOrigin; setEndPoint measures the size from it.
     */
    private float startX;
    private float startY;

    /**
     * Center of the mapped rectangle from the last drawWithBounds; onTouchEvent rotates around it,
     * so it only has a meaning after a draw.
     */
    private float centerX;
    private float centerY;

    /**
     * Scratch list that each intersects call refills with ellipse equation values at its sample
     * points.
     */
    private ArrayList<Double> distances;

    /**
     * When filled, fillPaint is the very same Paint object as paint, so drawWithBounds switches
     * that single Paint between stroke and fill style on every draw.
     */
    public EllipseShape(Paint paint, boolean filled) {
        super(paint);
        if (filled) {
            fillPaint = paint;
        }
        bounds = new RectF();
        lastBounds = new RectF();
        distances = new ArrayList<>();
    }

    /**
     * 将点代入椭圆方程求值：小于1在椭圆内，等于1在椭圆上，大于1在椭圆外
     */
    private double ellipseDistance(float x, float y) {
        // Works on the mapped rectangle from the last draw and ignores rotation: a and b are the
        // half axes, and the center is left+a, top+b. For bounds 0,0,100,50, a is 50 and b is 25,
        // so the point 100,25 gives 1 (on the curve) and 50,25 gives 0. A zero width or height
        // divides by zero, which in double arithmetic gives Infinity or NaN.
        RectF bounds = this.bounds;
        float a = (bounds.right - bounds.left) / 2.0f;
        float b = (this.bounds.bottom - this.bounds.top) / 2.0f;

        return Math.pow(this.bounds.left + a - x, 2) / (a * a) +
                Math.pow(this.bounds.top + b - y, 2) / (b * b);
    }

    /**
     * 将矩形沿着x、y轴平移一定距离
     */
    private RectF offsetRect(RectF rect, float dx, float dy) {
        // Subtracts dx and dy rather than adding them, which turns bounds into coordinates
        // relative to the center after canvas.translate; bounds 100..200 with center 150 becomes
        // -50..50.
        RectF result = new RectF();
        result.left = rect.left - dx;
        result.top = rect.top - dy;
        result.right = rect.right - dx;
        result.bottom = rect.bottom - dy;
        return result;
    }

    private boolean isPointInRect(RectF rect, float x, float y) {
        // Inclusive on all four edges, unlike RectF.contains, and false for an empty or inverted
        // rect. intersects passes an x or y that lies on the rect's own edge, so only the other
        // coordinate is really tested.
        return rect.left < rect.right && rect.top < rect.bottom
                && x >= rect.left && x <= rect.right && y >= rect.top && y <= rect.bottom;
    }

    public Paint getFillPaint() {
        return fillPaint;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public float getHeight() {
        return height;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getWidth() {
        return width;
    }

    @Override
    public void setEndPoint(LPPointF lpPointF) {
        // Size is always non-negative. Origin follows the pointer only when dragging left or up,
        // otherwise it sits on the start point, so origin stays the top-left corner. This needs
        // startX and startY from setOrigin.
        width = Math.abs(lpPointF.x - startX);
        height = Math.abs(lpPointF.y - startY);
        // With start 100,100 and pointer 40,130 this gives width 60, height 30 and origin 40,100,
        // so the ellipse spans x 40..100 and y 100..130.
        origin.x = Math.min(lpPointF.x, startX);
        origin.y = Math.min(lpPointF.y, startY);
    }

    @Override
    public void copyGeometryFrom(BaseShape baseShape) {
        // Casts without a check, so any other BaseShape subtype throws ClassCastException; only
        // width and height are copied, and origin and rotation stay as they are.
        EllipseShape shape = (EllipseShape) baseShape;
        width = shape.getWidth();
        height = shape.getHeight();
    }

    @Override
    public ArrayList<LPPointF> getPoints() {
        // The ellipse is kept as an origin and a size, not as a point list, so this returns null.
        return null;
    }

    @Override
    public RectF getBounds() {
        // Uses origin and size before any matrix mapping, unlike the bounds field; min and max
        // keep the rect ordered even for a negative size, so origin 10,20 with width -30 gives
        // left -20 and right 10.
        RectF rectF = new RectF();
        rectF.left = Math.min(origin.x, origin.x + width);
        rectF.bottom = Math.max(origin.y, origin.y + height);
        rectF.right = Math.max(origin.x + width, origin.x);
        rectF.top = Math.min(origin.y + height, origin.y);
        return rectF;
    }

    @Override
    public boolean intersects(RectF rectF) {
        // lastBounds now refers to the same RectF as bounds, the rectangle from the last draw, and
        // rectF is compared against it in that mapped space.
        lastBounds = bounds;
        // Rejects rectangles that don't overlap; edges that only touch still count as overlap
        // because the comparisons are strict.
        if ((rectF.right < lastBounds.left)
                || (rectF.bottom < lastBounds.top)
                || (lastBounds.right < rectF.left)
                || (lastBounds.bottom < rectF.top)) {
            return false;
        } else if (rectF.contains(lastBounds)) {
            return true;
        }
        // Otherwise the ellipse equation is sampled at the four selection corners and, below, at
        // the points where the ellipse's horizontal and vertical center lines meet each selection
        // edge.
        distances.clear();
        distances.add(ellipseDistance(rectF.left, rectF.top));
        distances.add(ellipseDistance(rectF.left, rectF.bottom));
        distances.add(ellipseDistance(rectF.right, rectF.top));
        distances.add(ellipseDistance(rectF.right, rectF.bottom));

        // These local ints shadow the centerX and centerY fields and truncate the center toward
        // zero.
        int centerX = (int) bounds.centerX();
        int centerY = (int) bounds.centerY();

        // The x passed lies on rectF's left edge, so this only checks that centerY falls between
        // rectF.top and rectF.bottom; the next three checks work the same way.
        if (isPointInRect(rectF, rectF.left, centerY)) {
            distances.add(ellipseDistance(rectF.left, centerY));
        }
        if (isPointInRect(rectF, rectF.right, centerY)) {
            distances.add(ellipseDistance(rectF.right, centerY));
        }
        if (isPointInRect(rectF, centerX, rectF.top)) {
            distances.add(ellipseDistance(centerX, rectF.top));
        }
        if (isPointInRect(rectF, centerX, rectF.bottom)) {
            distances.add(ellipseDistance(centerX, rectF.bottom));
        }

        // Filled: one sample inside the ellipse is enough. For bounds 0,0,100,50 and a selection
        // 40..60 by 20..30, the corner 40,20 gives 0.04 + 0.04 = 0.08, so it hits.
        if (fillPaint != null) {
            for (Double distance : distances) {
                if (distance < 1) {
                    return true;
                }
            }
        } else {
            // Outline: a sample exactly on the curve hits, or samples on both sides mean the curve
            // passes through the selection. In the 40..60 by 20..30 example every sample is
            // inside, so an unfilled ellipse is not selected by it.
            int insideEllipse = 0;
            int outsideEllipse = 0;
            for (Double distance : distances) {
                if (distance == 1) {
                    return true;
                } else if (distance < 1) {
                    insideEllipse = 1;
                } else {
                    outsideEllipse = 1;
                }
            }
            if (insideEllipse == 1 && outsideEllipse == 1) {
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean containsPoint(float x, float y) {
        // Grows the shared bounds by HIT_PADDING, tests, then shrinks it back; the restore must
        // follow the test or every later hit test would see the padded rect. Bounds 0..100 tests
        // as -15..115.
        bounds.inset(-HIT_PADDING, -HIT_PADDING);
        boolean result = bounds.contains(x, y);
        bounds.inset(HIT_PADDING, HIT_PADDING);
        return result;
    }

    @Override
    public boolean hitTest(float x, float y) {
        // For the outline a band is accepted: with a half axis of 50 along x, a point on that axis
        // hits between about 44.7 and 54.8 pixels from the center, which are the square roots of
        // 0.8 and 1.2 times 50.
        double distance = ellipseDistance(x, y);
        if (fillPaint != null) {
            return distance < 1;
        } else {
            return Math.abs(distance - 1) < HIT_TOLERANCE;
        }
    }


    @Override
    public boolean isValid() {
        // Only a zero size is rejected; a negative width or height still counts as valid.
        return width!=0  && height!=0 ;
    }

    @Override
    public void move(float xOffset, float yOffset) {
        // Only the model origin moves; bounds and the center fields catch up on the next draw.
        origin.x += xOffset;
        origin.y += yOffset;
    }

    @Override
    public void draw(Canvas canvas, Matrix matrix) {
        // Draws without a clip rectangle.
        drawWithBounds(canvas, matrix, null);
    }

    @Override
    public void drawWithBounds(Canvas canvas, Matrix matrix, Bounds bounds) {
        // Maps two opposite corners through the matrix, then orders them with min and max in case
        // the matrix flips an axis; the result becomes the bounds field that every hit test reads.
        float[] points = new float[4];
        points[0] = origin.x;
        points[1] = origin.y;

        points[2] = origin.x + width;
        points[3] = origin.y + height;

        matrix.mapPoints(points);

        // Reset to stroke on every draw: when filled, fillPaint is this same object and the
        // previous draw left it in FILL style.
        paint.setStyle(Paint.Style.STROKE);
        this.bounds.left = Math.min(points[0], points[2]);
        this.bounds.top = Math.min(points[1], points[3]);
        this.bounds.right = Math.max(points[0], points[2]);
        this.bounds.bottom = Math.max(points[1], points[3]);

        // save and restore bracket the translate, the rotate and the clips so that none of them
        // carry over to later drawing.
        canvas.save();

        centerX = (this.bounds.left + this.bounds.right) / 2f;
        centerY = (this.bounds.top + this.bounds.bottom) / 2f;

        // Translating to the center before rotating makes the rotation in degrees pivot on the
        // ellipse center. The oval and the clip are then given relative to that center, and
        // because the clip comes after the rotate, it turns with the oval.
        canvas.translate(centerX, centerY);
        canvas.rotate(rotation);
        if (bounds != null) {
            canvas.clipRect(bounds.left - centerX, bounds.top - centerY, bounds.right - centerX, bounds.bottom - centerY);
        }
        canvas.drawOval(offsetRect(this.bounds, centerX, centerY), paint);
        if (fillPaint != null) {
            fillPaint.setStyle(Paint.Style.FILL);
            // The fill oval sits 1 pixel inside the outline on each side. This changes the bounds
            // field itself, so after a filled draw the hit tests use a rectangle 2 pixels narrower
            // and shorter than the outline.
            this.bounds.left = this.bounds.left + 1;
            this.bounds.top = this.bounds.top + 1;
            this.bounds.right = this.bounds.right - 1;
            this.bounds.bottom = this.bounds.bottom - 1;
            // The caller's Bounds is shrunk in place too, so a caller that reuses it sees it lose
            // 1 pixel on each side per draw.
            if (bounds != null) {
                bounds.left = bounds.left + 1;
                bounds.top = bounds.top + 1;
                bounds.right = bounds.right - 1;
                bounds.bottom = bounds.bottom - 1;
                canvas.clipRect(bounds.left - centerX, bounds.top - centerY, bounds.right - centerX, bounds.bottom - centerY);
            }
            canvas.drawOval(offsetRect(this.bounds, centerX, centerY), fillPaint);
        }
        canvas.restore();
    }

    /**
     * 按拖动的控制点缩放椭圆；允许旋转时再按旋转中心修正原点
     */
    @Override
    public void onTouchEvent(int modifyType, float moveOffsetX, float moveOffsetY, float moveCenterOffsetX, float moveCenterOffsetY, RectF rect, boolean cantRotate) {
        // When rect is given it replaces getBounds as the reference rectangle; moveOffsetX and
        // moveOffsetY act as scale factors on width and height.
        RectF bounds;
        if (rect == null) {
            bounds = getBounds();
        } else {
            bounds = rect;
        }

        float newLeft = bounds.left;
        float newRight = bounds.right;
        float newTop = bounds.top;
        float newBottom = bounds.bottom;

        // Each modifyType keeps some edges of the reference rectangle fixed: 0 right and bottom, 1
        // right, 2 right and top, 3 top, 4 left and top, 5 left, 6 left and bottom, 7 bottom. A
        // negative factor uses its magnitude and moves the anchor to the opposite edge, so the
        // shape is placed beyond that edge.
        switch (modifyType) {
            case 1:
                if (moveOffsetX < 0) {
                    moveOffsetX = -moveOffsetX;
                    newRight -= bounds.width();
                }
                // With left 10, right 110, width 100 and origin.x 10, factor 0.5 gives origin.x 60
                // and width 50, spanning 60..110. Factor -0.5 anchors on 10 instead, giving
                // origin.x -40 and width 50, spanning -40..10.
                origin.x = (origin.x - bounds.right) * moveOffsetX + newRight;
                width = width * moveOffsetX;
                if (cantRotate) {
                    break;
                }

                // The two rotations cancel in angle, so the matrix is a pure translation by p - c
                // minus (p - c) rotated by -rotation. Here c is the last drawn center and p is the
                // point from rotatePointAround, and at rotation 0 the origin stays where it is.
                // This moves the unrotated origin to account for the rotation pivot moving from c
                // to p.
                float[] pointsStartRotationEft = new float[]{origin.x, origin.y};
                PointF rotatePointStartEft = rotatePointAround(this.centerX - moveCenterOffsetX, this
                        .centerY - moveCenterOffsetY, this.centerX, this.centerY, rotation);
                Matrix rotationMatrixEft = new Matrix();
                rotationMatrixEft.reset();
                rotationMatrixEft.postRotate(rotation, this.centerX, this.centerY);
                rotationMatrixEft.postRotate(-rotation, rotatePointStartEft.x, rotatePointStartEft.y);
                rotationMatrixEft.mapPoints(pointsStartRotationEft);
                origin.x = pointsStartRotationEft[0];
                origin.y = pointsStartRotationEft[1];
                break;
            case 0:
                if (moveOffsetX < 0 && moveOffsetY < 0) {
                    moveOffsetX = -moveOffsetX;
                    moveOffsetY = -moveOffsetY;
                    newRight -= bounds.width();
                    newBottom -= bounds.height();
                } else if (moveOffsetX < 0) {
                    moveOffsetX = -moveOffsetX;
                    newRight -= bounds.width();
                } else if (moveOffsetY < 0) {
                    moveOffsetY = -moveOffsetY;
                    newBottom -= bounds.height();
                }
                origin.x = (origin.x - bounds.right) * moveOffsetX + newRight;
                origin.y = (origin.y - bounds.bottom) * moveOffsetY + newBottom;
                width = width * moveOffsetX;
                height = height * moveOffsetY;
                if (cantRotate) {
                    break;
                }
                // Same correction as in case 1; the center offsets are subtracted on axes where
                // the right or bottom edge stays fixed and added where the left or top edge does.
                float[] pointsEndRotationEbr = new float[]{origin.x, origin.y};

                PointF rotatePointEndEbr = rotatePointAround(this.centerX - moveCenterOffsetX, this
                        .centerY - moveCenterOffsetY, this.centerX, this.centerY, rotation);
                Matrix rotationMatrixEbr = new Matrix();
                rotationMatrixEbr.reset();
                rotationMatrixEbr.postRotate(rotation, this.centerX, this.centerY);
                rotationMatrixEbr.postRotate(-rotation, rotatePointEndEbr.x, rotatePointEndEbr.y);
                rotationMatrixEbr.mapPoints(pointsEndRotationEbr);
                origin.x = pointsEndRotationEbr[0];
                origin.y = pointsEndRotationEbr[1];
                break;
            case 2:
                if (moveOffsetX < 0 && moveOffsetY < 0) {
                    moveOffsetX = -moveOffsetX;
                    moveOffsetY = -moveOffsetY;
                    newRight -= bounds.width();
                    newTop += bounds.height();
                } else if (moveOffsetX < 0) {
                    moveOffsetX = -moveOffsetX;
                    newRight -= bounds.width();
                } else if (moveOffsetY < 0) {
                    moveOffsetY = -moveOffsetY;
                    newTop += bounds.height();
                }
                origin.x = (origin.x - bounds.right) * moveOffsetX + newRight;
                // Uses the absolute distance from the top; with origin at the top edge that
                // distance is 0, so origin.y becomes newTop.
                origin.y = Math.abs(origin.y - bounds.top) * moveOffsetY + newTop;
                width = width * moveOffsetX;
                height = height * moveOffsetY;
                if (cantRotate) {
                    break;
                }
                float[] pointsEndRotationEbl = new float[2];
                pointsEndRotationEbl[0] = origin.x;
                pointsEndRotationEbl[1] = origin.y;
                // Here x is offset by minus and y by plus, matching the right and top edges that
                // stay fixed.
                PointF rotatePointEndEbl = rotatePointAround(this.centerX - moveCenterOffsetX, this
                        .centerY + moveCenterOffsetY, this.centerX, this.centerY, rotation);
                Matrix rotationMatrixEbl = new Matrix();
                rotationMatrixEbl.reset();
                rotationMatrixEbl.postRotate(rotation, this.centerX, this.centerY);
                rotationMatrixEbl.postRotate(-rotation, rotatePointEndEbl.x, rotatePointEndEbl.y);
                rotationMatrixEbl.mapPoints(pointsEndRotationEbl);
                origin.x = pointsEndRotationEbl[0];
                origin.y = pointsEndRotationEbl[1];
                break;
            case 3:
                if (moveOffsetY < 0) {
                    moveOffsetY = -moveOffsetY;
                    newTop += bounds.height();
                }
                // Only height changes; origin.x and width keep their values until the rotation
                // correction below.
                origin.y = Math.abs(origin.y - bounds.top) * moveOffsetY + newTop;
                height = height * moveOffsetY;
                if (cantRotate) {
                    break;
                }

                float[] pointsEndRotationEbt = new float[2];
                pointsEndRotationEbt[0] = origin.x;
                pointsEndRotationEbt[1] = origin.y;

                PointF rotatePointEndEbt = rotatePointAround(this.centerX + moveCenterOffsetX, this
                        .centerY + moveCenterOffsetY, this.centerX, this.centerY, rotation);
                Matrix rotationMatrixEbt = new Matrix();
                rotationMatrixEbt.reset();
                rotationMatrixEbt.postRotate(rotation, this.centerX, this.centerY);
                rotationMatrixEbt.postRotate(-rotation, rotatePointEndEbt.x, rotatePointEndEbt.y);
                rotationMatrixEbt.mapPoints(pointsEndRotationEbt);
                origin.x = pointsEndRotationEbt[0];
                origin.y = pointsEndRotationEbt[1];
                break;
            case 4:
                if (moveOffsetX < 0 && moveOffsetY < 0) {
                    moveOffsetX = -moveOffsetX;
                    moveOffsetY = -moveOffsetY;
                    newLeft += bounds.width();
                    newTop += bounds.height();
                } else if (moveOffsetX < 0) {
                    moveOffsetX = -moveOffsetX;
                    newLeft += bounds.width();
                } else if (moveOffsetY < 0) {
                    moveOffsetY = -moveOffsetY;
                    newTop += bounds.height();
                }
                origin.x = (origin.x - bounds.left) * moveOffsetX + newLeft;
                origin.y = (origin.y - bounds.top) * moveOffsetY + newTop;
                width = width * moveOffsetX;
                height = height * moveOffsetY;
                if (cantRotate) {
                    break;
                }

                float[] pointsEndRotationEbb = new float[2];
                pointsEndRotationEbb[0] = origin.x;
                pointsEndRotationEbb[1] = origin.y;
                PointF rotatePointEndEbb = rotatePointAround(this.centerX + moveCenterOffsetX, this
                        .centerY + moveCenterOffsetY, this.centerX, this.centerY, rotation);
                Matrix rotationMatrixEbb = new Matrix();
                rotationMatrixEbb.reset();
                rotationMatrixEbb.postRotate(rotation, this.centerX, this.centerY);
                rotationMatrixEbb.postRotate(-rotation, rotatePointEndEbb.x, rotatePointEndEbb.y);
                rotationMatrixEbb.mapPoints(pointsEndRotationEbb);
                origin.x = pointsEndRotationEbb[0];
                origin.y = pointsEndRotationEbb[1];
                break;
            case 5:
                if (moveOffsetX < 0) {
                    moveOffsetX = -moveOffsetX;
                    newLeft += bounds.width();
                }
                // Left edge fixed: factor 2 on width 100 with origin at left 10 keeps origin.x at
                // 10 and makes width 200.
                origin.x = Math.abs(origin.x - bounds.left) * moveOffsetX + newLeft;
                width = width * moveOffsetX;
                if (cantRotate) {
                    break;
                }

                float[] pointsRotationLeft = new float[2];
                pointsRotationLeft[0] = origin.x;
                pointsRotationLeft[1] = origin.y;
                PointF rotatePointLeft = rotatePointAround(this.centerX + moveCenterOffsetX, this
                        .centerY + moveCenterOffsetY, this.centerX, this.centerY, rotation);
                Matrix rotationMatrixLeft = new Matrix();
                rotationMatrixLeft.reset();
                rotationMatrixLeft.postRotate(rotation, this.centerX, this.centerY);
                rotationMatrixLeft.postRotate(-rotation, rotatePointLeft.x, rotatePointLeft.y);
                rotationMatrixLeft.mapPoints(pointsRotationLeft);
                origin.x = pointsRotationLeft[0];
                origin.y = pointsRotationLeft[1];
                break;
            case 6:
                if (moveOffsetX < 0 && moveOffsetY < 0) {
                    moveOffsetX = -moveOffsetX;
                    moveOffsetY = -moveOffsetY;
                    newLeft += bounds.width();
                    newBottom -= bounds.height();
                } else if (moveOffsetX < 0) {
                    moveOffsetX = -moveOffsetX;
                    newLeft += bounds.width();
                } else if (moveOffsetY < 0) {
                    moveOffsetY = -moveOffsetY;
                    newBottom -= bounds.height();
                }
                origin.x = (origin.x - bounds.left) * moveOffsetX + newLeft;
                // origin.y is measured from the bottom, so for height 50 and factor 2 it moves
                // from bottom-50 to bottom-100.
                origin.y = (origin.y - bounds.bottom) * moveOffsetY + newBottom;
                width = width * moveOffsetX;
                height = height * moveOffsetY;
                if (cantRotate) {
                    break;
                }
                float[] pointsEndRotationEbrt = new float[]{origin.x, origin.y};
                PointF rotatePointEnd = rotatePointAround(this.centerX + moveCenterOffsetX, this
                        .centerY - moveCenterOffsetY, this.centerX, this.centerY, rotation);
                Matrix rotationMatrixEbrt = new Matrix();
                rotationMatrixEbrt.reset();
                rotationMatrixEbrt.postRotate(rotation, this.centerX, this.centerY);
                rotationMatrixEbrt.postRotate(-rotation, rotatePointEnd.x, rotatePointEnd.y);
                rotationMatrixEbrt.mapPoints(pointsEndRotationEbrt);
                origin.x = pointsEndRotationEbrt[0];
                origin.y = pointsEndRotationEbrt[1];
                break;
            case 7:
                if (moveOffsetY < 0) {
                    moveOffsetY = -moveOffsetY;
                    newBottom -= bounds.height();
                }
                // With a negative factor the anchor is the old top instead, so the shape spans top
                // minus the new height up to the old top.
                origin.y = (origin.y - bounds.bottom) * moveOffsetY + newBottom;
                height = height * moveOffsetY;
                if (cantRotate) {
                    break;
                }

                float[] pointsRotationBottom = new float[]{origin.x, origin.y};
                PointF rotatePointBottom = rotatePointAround(this.centerX - moveCenterOffsetX, this
                        .centerY - moveCenterOffsetY, this.centerX, this.centerY, rotation);
                Matrix rotationMatrixBottom = new Matrix();
                rotationMatrixBottom.reset();
                rotationMatrixBottom.postRotate(rotation, this.centerX, this.centerY);
                rotationMatrixBottom.postRotate(-rotation, rotatePointBottom.x, rotatePointBottom.y);
                rotationMatrixBottom.mapPoints(pointsRotationBottom);
                origin.x = pointsRotationBottom[0];
                origin.y = pointsRotationBottom[1];
                break;

            // Any other modifyType leaves the shape unchanged.
            default:
        }
    }

    @Override
    public void setRotation(float rotation){
        // In degrees; canvas.rotate applies it around the drawn center, and onTouchEvent uses it
        // in its origin correction.
        this.rotation = rotation;
    }

    @Override
    public void setOrigin(LPPointF lpPointF) {
        // Records the press point so setEndPoint can size the ellipse from it, so this must run
        // before setEndPoint.
        super.setOrigin(lpPointF);
        startX = lpPointF.x;
        startY = lpPointF.y;
    }
}
