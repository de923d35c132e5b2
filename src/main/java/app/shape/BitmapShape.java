/*
 * Places a bitmap in a rectangle given by origin, width and height, turned by rotation about its
 * centre, and supports drawing, point hits, selection-rectangle hits and resizing from handles.
 * drawWithBounds draws the bitmap around the translated centre and stores that centre in centerX
 * and centerY. onTouchEvent later reads them, so a resize uses the centre from the latest draw,
 * not one worked out from the current size. containsPoint and intersects pass the four corners
 * through rotatePointAround about the current centre, while getBounds and getPoints use the
 * unrotated rectangle.
 */
package app.shape;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import com.baijiayun.livecore.models.LPPointF;

import java.util.ArrayList;

public class BitmapShape extends BaseShape {

    private Bitmap bitmap;
    /**
     * width and height already include scale; updateScale divides it out again before applying a
     * new one.
     */
    private float width, height;
    private float scale = 1;
    private String text;
    // 图片地址与附加信息；宽高比 = 高 / 宽
    private String image;
    private String imageInfo;
    private float aspectRatio;
    /**
     * Centre cached by drawWithBounds and read by onTouchEvent; it stays 0 until the first
     * successful draw.
     */
    private float centerX, centerY;

    public BitmapShape(Paint paint, float rotation) {
        super(paint);
        this.rotation = rotation;
    }

    @Override
    public void setEndPoint(LPPointF point) {

    }

    /**
     * Z component of the 2D cross product; its sign tells on which side of the first vector the
     * second lies, and 0 means they are collinear.
     */
    private float cross(float x1, float y1, float x2, float y2) {
        return x1 * y2 - x2 * y1;
    }

    @Override
    public boolean hitTest(float x, float y) {
        return containsPoint(x, y);
    }

    /**
     * Straddle test. c1 and c2 place a1 and a2 relative to the line through b1 and b2, and c3 and
     * c4 place b1 and b2 relative to the line through a1 and a2. Opposite signs on both pairs mean
     * a crossing, and a zero product from an endpoint lying on the other line still counts as a
     * hit.
     */
    private boolean segmentsIntersect(PointF a1, PointF a2, float b1x, float b1y, float b2x, float b2y) {
        float s1x = a1.x;
        float s1y = a1.y;
        float c1 = cross(b1x - s1x, b1y - s1y, b2x - s1x, b2y - s1y);

        float s2x = a2.x;
        float s2y = a2.y;
        float c2 = cross(b1x - s2x, b1y - s2y, b2x - s2x, b2y - s2y);

        float c3 = cross(a1.x - b1x, a1.y - b1y, a2.x - b1x, a2.y - b1y);
        float c4 = cross(a1.x - b2x, a1.y - b2y, a2.x - b2x, a2.y - b2y);

        return (c1 * c2) <= 0 && (c3 * c4) <= 0;
    }

    /**
     * Tests the edges left, bottom, right and top in turn and stops at the first hit. Only edge
     * crossings count, so a segment lying wholly inside the rectangle gives false.
     */
    private boolean segmentIntersectsRect(PointF start, PointF end, RectF rect) {
        if (segmentsIntersect(start, end, rect.left, rect.top, rect.left, rect.bottom)) return true;
        if (segmentsIntersect(start, end, rect.left, rect.bottom, rect.right, rect.bottom))
            return true;
        if (segmentsIntersect(start, end, rect.right, rect.bottom, rect.right, rect.top))
            return true;
        if (segmentsIntersect(start, end, rect.right, rect.top, rect.left, rect.top)) return true;
        return false;
    }

    /**
     * Divides out the current scale before applying the new one, so scale must be non-zero.
     * Example: a width of 200 at scale 2 becomes 200 / 2 * 3 = 300 after updateScale(3).
     */
    public void updateScale(float newScale) {
        width = width / scale * newScale;
        height = height / scale * newScale;
        setScale(newScale);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImageInfo() {
        return imageInfo;
    }

    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public void setText(String newText) {
        text = newText;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    @Override
    public void copyGeometryFrom(BaseShape src) {
        // Copies scale, text and size only; origin, rotation, bitmap and image data stay as they
        // are. Throws ClassCastException for any other shape type.
        BitmapShape b = (BitmapShape) src;
        scale = b.getScale();
        text = b.getText();
        width = b.getWidth();
        height = b.getHeight();
    }

    @Override
    public RectF getBounds() {
        // Ignores rotation. Taking min and max keeps the box ordered even when width or height is
        // negative, e.g. origin.x 100 with width -50 gives left 50 and right 100.
        RectF bounds = new RectF();
        bounds.left = Math.min(origin.x, origin.x + width);
        bounds.bottom = Math.max(origin.y, origin.y + height);
        bounds.right = Math.max(origin.x, origin.x + width);
        bounds.top = Math.min(origin.y, origin.y + height);
        return bounds;
    }

    @Override
    public ArrayList<LPPointF> getPoints() {
        ArrayList<LPPointF> list = new ArrayList<>();
        // The first element is the origin object itself, not a copy, so changing it moves the
        // shape; the other three are new points at the remaining unrotated corners.
        list.add(origin);
        list.add(new LPPointF(origin.x + width, origin.y));
        list.add(new LPPointF(origin.x + width, origin.y + height));
        list.add(new LPPointF(origin.x, origin.y + height));
        return list;
    }

    @Override
    public boolean intersects(RectF selectionRect) {
        // Corner indices are 0 origin, 1 the width corner, 2 the height corner and 3 the far
        // corner, so the sides checked are 0-1, 1-3, 2-3 and 0-2 and the diagonals are never
        // tested.
        float cx = (origin.x + origin.x + width) / 2;
        float cy = (origin.y + origin.y + height) / 2;

        PointF[] rotated = new PointF[4];
        rotated[0] = rotatePointAround(origin.x, origin.y, cx, cy, rotation);
        rotated[1] = rotatePointAround(origin.x + width, origin.y, cx, cy, rotation);
        rotated[2] = rotatePointAround(origin.x, origin.y + height, cx, cy, rotation);
        rotated[3] = rotatePointAround(origin.x + width, origin.y + height, cx, cy, rotation);

        // The shape counts as selected only if one of its sides crosses an edge of selectionRect.
        if (segmentIntersectsRect(rotated[0], rotated[1], selectionRect)) return true;
        if (segmentIntersectsRect(rotated[1], rotated[3], selectionRect))
            return true;
        if (segmentIntersectsRect(rotated[2], rotated[3], selectionRect))
            return true;
        if (segmentIntersectsRect(rotated[0], rotated[2], selectionRect))
            return true;
        return false;
    }

    @Override
    public boolean containsPoint(float x, float y) {
        // Uses the same corners as intersects, but the test is the axis-aligned box around them.
        // On a rotated image a point just outside a corner but inside that box still counts as
        // contained.
        float cx = (origin.x + origin.x + width) / 2;
        float cy = (origin.y + origin.y + height) / 2;

        PointF[] rotated = new PointF[4];
        rotated[0] = rotatePointAround(origin.x, origin.y, cx, cy, rotation);
        rotated[1] = rotatePointAround(origin.x + width, origin.y, cx, cy, rotation);
        rotated[2] = rotatePointAround(origin.x, origin.y + height, cx, cy, rotation);
        rotated[3] = rotatePointAround(origin.x + width, origin.y + height, cx, cy, rotation);

        // Large starting extremes that the first corner replaces.
        float minX = 2.1474836E9F, maxX = -2.1474836E9F;
        float minY = 2.1474836E9F, maxY = -2.1474836E9F;
        for (int i = 0; i < 4; i++) {
            minX = Math.min(minX, rotated[i].x);
            maxX = Math.max(maxX, rotated[i].x);
            minY = Math.min(minY, rotated[i].y);
            maxY = Math.max(maxY, rotated[i].y);
        }
        return (minX <= x) && (maxX >= x) && (minY <= y) && (maxY >= y);
    }

    @Override
    public boolean isValid() {
        // A negative width or height is still valid; only a zero side is rejected.
        return width != 0 && height != 0;
    }

    @Override
    public void move(float dx, float dy) {
        // Shifts origin in place; width, height and rotation are unchanged.
        origin.x += dx;
        origin.y += dy;
    }

    @Override
    public void draw(Canvas canvas, Matrix mat) {
        drawWithBounds(canvas, mat, null);
    }

    @Override
    public void drawWithBounds(Canvas canvas, Matrix mat, Bounds b) {
        // Draws nothing when there is no bitmap or it has been recycled, since Android cannot draw
        // a recycled Bitmap.
        if (bitmap == null || bitmap.isRecycled()) return;

        canvas.save();
        // Example: origin (100, 50), width 200 and height 100 give centre (200, 100) and dstRect
        // (-100, -50, 100, 50), so canvas.rotate turns the image, in degrees, about its own
        // centre.
        centerX = (origin.x + origin.x + width) / 2;
        centerY = (origin.y + origin.y + height) / 2;
        canvas.translate(centerX, centerY);
        canvas.rotate(rotation);
        RectF dstRect = new RectF(origin.x - centerX, origin.y - centerY, origin.x + width - centerX,
                height + origin.y - centerY);
        // A null source rect draws the whole bitmap, stretched to fill dstRect.
        canvas.drawBitmap(bitmap, null, dstRect, null);
        // restore undoes the translate and rotate, so later drawing on the canvas is unaffected.
        canvas.restore();
    }

    /**
     * Resizes from a handle, where dx and dy are scale factors rather than offsets. mode fixes the
     * opposite side: 0 keeps right and bottom, 1 right, 2 right and top, 3 top, 4 left and top, 5
     * left, 6 left and bottom, 7 bottom. Any other mode only recomputes aspectRatio.
     */
    @Override
    public void onTouchEvent(int mode, float dx, float dy, float canvasWidth, float canvasHeight,
                             RectF bounds, boolean keepProportion) {
        float left, right, top, bottom;
        // Without explicit bounds the unrotated box from getBounds is used, so the anchors are its
        // sides.
        if (bounds == null) bounds = getBounds();
        left = bounds.left;
        right = bounds.right;
        top = bounds.top;
        bottom = bounds.bottom;
        float[] pts;
        PointF center;
        // Each case points this local origin at this.origin, so assignments through it move the
        // shape itself.
        PointF origin;
        Matrix mat;
        switch (mode) {
            case 0:
                // A negative factor is made positive and the anchored side jumps across the box by
                // its width or height. The image then flips over the old opposite edge instead of
                // getting a negative size.
                if (dx < 0 && dy < 0) {
                    dx = -dx;
                    dy = -dy;
                    right -= bounds.width();
                    bottom -= bounds.height();
                } else if (dx < 0) {
                    dx = -dx;
                    right -= bounds.width();
                } else if (dy < 0) {
                    dy = -dy;
                    bottom -= bounds.height();
                }
                origin = this.origin;
                // With origin.x 100 and bounds 100..300, a factor of 1.5 gives (100 - 300) * 1.5 +
                // 300 = 0 and width 300, so the right edge stays at 300. A factor of -1.5 first
                // moves right to 100, giving -200 and a box from -200 to 100.
                origin.x = (origin.x - bounds.right) * dx + right;
                origin.y = (origin.y - bounds.bottom) * dy + bottom;
                width *= dx;
                height *= dy;

                if (!keepProportion) {
                    pts = new float[]{origin.x, origin.y};
                    // The pivot is the cached centre offset by half of canvasWidth and
                    // canvasHeight, here up and to the left, passed through rotatePointAround.
                    // Each mode picks its own offset signs.
                    center = rotatePointAround(centerX - canvasWidth / 2, centerY - canvasHeight / 2,
                            centerX, centerY, rotation);

                    mat = new Matrix();
                    mat.reset();
                    // Rotating by rotation about the cached centre and then by -rotation about the
                    // pivot cancels the angle, so the matrix only translates origin. At a rotation
                    // of 0 it leaves origin unchanged.
                    mat.postRotate(rotation, centerX, centerY);
                    mat.postRotate(-rotation, center.x, center.y);
                    mat.mapPoints(pts);
                    this.origin.x = pts[0];
                    this.origin.y = pts[1];
                }
                break;
            case 1:
                if (dx < 0) {
                    dx = -dx;
                    right -= bounds.width();
                }
                origin = this.origin;
                // The x anchor works as in mode 0; y and height are left alone.
                origin.x = (origin.x - bounds.right) * dx + right;
                width *= dx;

                if (!keepProportion) {
                    pts = new float[]{origin.x, origin.y};
                    center = rotatePointAround(centerX - canvasWidth / 2, centerY - canvasHeight / 2,
                            centerX, centerY, rotation);

                    mat = new Matrix();
                    mat.reset();
                    mat.postRotate(rotation, centerX, centerY);
                    mat.postRotate(-rotation, center.x, center.y);
                    mat.mapPoints(pts);
                    this.origin.x = pts[0];
                    this.origin.y = pts[1];
                }
                break;
            case 2:
                if (dx < 0 && dy < 0) {
                    dx = -dx;
                    dy = -dy;
                    right -= bounds.width();
                    top += bounds.height();
                } else if (dx < 0) {
                    dx = -dx;
                    right -= bounds.width();
                } else if (dy < 0) {
                    dy = -dy;
                    top += bounds.height();
                }
                origin = this.origin;
                origin.x = (origin.x - bounds.right) * dx + right;
                // With a positive height origin.y equals bounds.top, so the absolute difference is
                // 0 and origin.y lands on top, while the height alone is scaled.
                origin.y = (Math.abs(origin.y - bounds.top)) * dy + top;
                width *= dx;
                height *= dy;

                if (!keepProportion) {
                    pts = new float[]{origin.x, origin.y};
                    // Here the pivot is offset left and down from the cached centre.
                    center = rotatePointAround(centerX - canvasWidth / 2, centerY + canvasHeight / 2,
                            centerX, centerY, rotation);

                    mat = new Matrix();
                    mat.reset();
                    mat.postRotate(rotation, centerX, centerY);
                    mat.postRotate(-rotation, center.x, center.y);
                    mat.mapPoints(pts);
                    this.origin.x = pts[0];
                    this.origin.y = pts[1];
                }
                break;
            case 3:
                if (dy < 0) {
                    dy = -dy;
                    top += bounds.height();
                }
                origin = this.origin;
                // As in mode 2, only y and height change, with top as the anchor.
                origin.y = (Math.abs(origin.y - bounds.top)) * dy + top;
                height *= dy;
                if (!keepProportion) {
                    pts = new float[]{origin.x, origin.y};
                    // Modes 3, 4 and 5 offset the pivot right and down.
                    center = rotatePointAround(centerX + canvasWidth / 2, centerY + canvasHeight / 2,
                            centerX, centerY, rotation);

                    mat = new Matrix();
                    mat.reset();
                    mat.postRotate(rotation, centerX, centerY);
                    mat.postRotate(-rotation, center.x, center.y);
                    mat.mapPoints(pts);
                    this.origin.x = pts[0];
                    this.origin.y = pts[1];
                }
                break;
            case 4:
                if (dx < 0 && dy < 0) {
                    dx = -dx;
                    dy = -dy;
                    left += bounds.width();
                    top += bounds.height();
                } else if (dx < 0) {
                    dx = -dx;
                    left += bounds.width();
                } else if (dy < 0) {
                    dy = -dy;
                    top += bounds.height();
                }

                origin = this.origin;
                // With a positive width origin.x equals bounds.left, so the x term is 0 and
                // origin.x lands on left. Example: bounds 100..300 and a factor of -2 move left to
                // 300, leaving a 400-wide box from 300 to 700.
                origin.x = (origin.x - bounds.left) * dx + left;
                origin.y = (origin.y - bounds.top) * dy + top;
                width *= dx;
                height *= dy;
                if (!keepProportion) {
                    pts = new float[]{origin.x, origin.y};
                    center = rotatePointAround(centerX + canvasWidth / 2, centerY + canvasHeight / 2,
                            centerX, centerY, rotation);

                    mat = new Matrix();
                    mat.reset();
                    mat.postRotate(rotation, centerX, centerY);
                    mat.postRotate(-rotation, center.x, center.y);
                    mat.mapPoints(pts);
                    this.origin.x = pts[0];
                    this.origin.y = pts[1];
                }
                break;
            case 5:
                if (dx < 0) {
                    dx = -dx;
                    left += bounds.width();
                }

                origin = this.origin;
                // The absolute difference is normally 0 here as well, so origin.x simply lands on
                // left.
                origin.x = Math.abs(origin.x - bounds.left) * dx + left;
                width *= dx;
                if (!keepProportion) {
                    pts = new float[]{origin.x, origin.y};
                    center = rotatePointAround(centerX + canvasWidth / 2, centerY + canvasHeight / 2,
                            centerX, centerY, rotation);

                    mat = new Matrix();
                    mat.reset();
                    mat.postRotate(rotation, centerX, centerY);
                    mat.postRotate(-rotation, center.x, center.y);
                    mat.mapPoints(pts);
                    this.origin.x = pts[0];
                    this.origin.y = pts[1];
                }
                break;

            case 6:
                if (dx < 0 && dy < 0) {
                    dx = -dx;
                    dy = -dy;
                    left += bounds.width();
                    bottom -= bounds.height();
                } else if (dx < 0) {
                    dx = -dx;
                    left += bounds.width();
                } else if (dy < 0) {
                    dy = -dy;
                    bottom -= bounds.height();
                }

                origin = this.origin;
                origin.x = (origin.x - bounds.left) * dx + left;
                // The x anchor works as in mode 4 and the y anchor as in mode 0.
                origin.y = (origin.y - bounds.bottom) * dy + bottom;
                width *= dx;
                height *= dy;

                if (!keepProportion) {
                    pts = new float[]{origin.x, origin.y};
                    // Here the pivot is offset right and up.
                    center = rotatePointAround(centerX + canvasWidth / 2, centerY - canvasHeight / 2,
                            centerX, centerY, rotation);

                    mat = new Matrix();
                    mat.reset();
                    mat.postRotate(rotation, centerX, centerY);
                    mat.postRotate(-rotation, center.x, center.y);
                    mat.mapPoints(pts);
                    this.origin.x = pts[0];
                    this.origin.y = pts[1];
                }
                break;
            case 7:
                if (dy < 0) {
                    dy = -dy;
                    bottom -= bounds.height();
                }
                origin = this.origin;
                // Only y and height change, anchored on bottom as in mode 0.
                origin.y = (origin.y - bounds.bottom) * dy + bottom;
                height *= dy;

                if (!keepProportion) {
                    pts = new float[]{origin.x, origin.y};
                    center = rotatePointAround(centerX - canvasWidth / 2, centerY - canvasHeight / 2,
                            centerX, centerY, rotation);

                    mat = new Matrix();
                    mat.reset();
                    mat.postRotate(rotation, centerX, centerY);
                    mat.postRotate(-rotation, center.x, center.y);
                    mat.mapPoints(pts);
                    this.origin.x = pts[0];
                    this.origin.y = pts[1];
                }
                break;
            default:
                break;
        }
        // After any call, aspectRatio holds height / width, e.g. 1.5 for a height of 300 and a
        // width of 200. A zero width gives Infinity or NaN.
        aspectRatio = height / width;
    }


    @Override
    public void setRotation(float newRotation) {
        rotation = newRotation;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public float getHeight() {
        return height;
    }

    public float getScale() {
        return scale;
    }

    public String getText() {
        return text;
    }

    public float getWidth() {
        return width;
    }
}
