/*
 * Models an editable rectangle given by an origin, a signed width and height, and a rotation in
 * degrees. It draws the box with eight square resize handles, an optional rotate knob with an
 * angle badge, and optional labels above it. A caller finds the touched handle with hitHandle,
 * stores it with setActiveHandle, then passes each drag point to computeResize. computeResize
 * returns scale factors and box-axis offsets instead of resizing, may switch activeHandle when the
 * box flips, and writes rotation for the knob. computeHandles serves both steps in origin's
 * coordinates, while drawing first maps the box through the given matrix.
 */
package app.shape;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;

import com.baijiayun.livecore.models.LPPointF;

import app.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class RotatableBoxShape extends BaseShape {

    /**
     * Half the side of each drawn handle square, so every handle is 10 px across; hitHandle widens
     * it further by touchSlop.
     */
    private static final int HANDLE_RADIUS = 5;

    /**
     * Handle ids; computeResize and hitHandle treat each id as the position its name gives, but
     * computeHandles fills its array slots in a different order. HANDLE_BOTTOM_ALIAS shares the
     * value 3 with HANDLE_BOTTOM_CENTER, so both names select the same switch case.
     */
    public static final int HANDLE_TOP_LEFT = 0;
    public static final int HANDLE_MIDDLE_LEFT = 1;
    public static final int HANDLE_BOTTOM_LEFT = 2;
    public static final int HANDLE_BOTTOM_CENTER = 3;
    public static final int HANDLE_BOTTOM_RIGHT = 4;
    public static final int HANDLE_MIDDLE_RIGHT = 5;
    public static final int HANDLE_TOP_RIGHT = 6;
    public static final int HANDLE_TOP_CENTER = 7;
    public static final int HANDLE_ROTATE = 8;
    public static final int HANDLE_BOTTOM_ALIAS = HANDLE_BOTTOM_CENTER;

    /**
     * Signed extents measured from origin; they turn negative when an end point lies left of or
     * above origin, and getBounds, intersects and containsPoint normalize them with min and max.
     */
    private float width;
    private float height;
    /**
     * Texts drawn as pills above the box; a null or empty list draws nothing.
     */
    private List<String> labels;
    private Paint handlePaint, labelBackgroundPaint;
    private TextPaint labelTextPaint;
    /**
     * Label metrics in pixels, derived once in the constructor; labelHeight also fixes the rotate
     * knob's distance from the top edge and its radius, and rotateHandleX and rotateHandleY are
     * written on each draw.
     */
    private float textHeight, labelPadding, labelHeight, labelPaddingX, labelCornerRadius, labelSpacing,
            rotateHandleGap, rotateHandleX, rotateHandleY;
    /**
     * Extra slack added on each side of a handle in hitHandle, so a handle's touch square spans 2
     * * (5 + 20) = 50 units.
     */
    private final int touchSlop = 20;
    /**
     * Written on each drawWithBounds call with the half extents, top-left and center of the last
     * drawn frame.
     */
    private float negHalfWidth, negHalfHeight;
    private float drawLeft, drawTop;
    private float centerX,centerY;
    /**
     * Handle currently being dragged, -1 for none; computeResize returns null while it is negative
     * and may rewrite it when a drag flips the box.
     */
    private int activeHandle = -1;
    private boolean handlesVisible = true;
    private boolean showLabels = false;
    /**
     * Off by default, which hides the rotate knob and makes hitHandle report -1 over it.
     */
    private boolean rotatable = false;
    /**
     * When set, corner drags in computeResize scale both axes by the same factor by copying scaleX
     * into scaleY.
     */
    private boolean scaleFromCenter = false;

    /**
     * Sets the outline paint to stroke and builds the white handle fill, the label background and
     * the 12 dp white label text; every spacing below is a dp size converted to pixels here.
     */
    public RotatableBoxShape(Paint paint, Context context) {
        super(paint);
        this.paint.setStyle(Paint.Style.STROKE);

        handlePaint = new Paint();
        handlePaint.setColor(Color.WHITE);
        handlePaint.setStyle(Paint.Style.FILL);

        labelBackgroundPaint = new Paint();
        labelBackgroundPaint.setStyle(Paint.Style.FILL);
        labelBackgroundPaint.setColor(Color.parseColor("#889B9B9B"));
        labelBackgroundPaint.setAntiAlias(true);

        labelTextPaint = new TextPaint();
        labelTextPaint.setStyle(Paint.Style.FILL);
        labelTextPaint.setColor(Color.WHITE);
        labelTextPaint.setTextSize(DensityUtil.dpToPx(context, 12));
        labelTextPaint.setAntiAlias(true);
        // Line height is descent minus ascent, since ascent is negative above the baseline; a
        // label pill is this plus labelPadding on top and bottom.
        textHeight = labelTextPaint.descent() - labelTextPaint.ascent();
        labelPadding = DensityUtil.dpToPx(context, 2);
        labelHeight = textHeight + 2 * labelPadding;
        labelPaddingX = DensityUtil.dpToPx(context, 4);
        labelCornerRadius = DensityUtil.dpToPx(context, 4);
        labelSpacing = DensityUtil.dpToPx(context, 2);
        rotateHandleGap = DensityUtil.dpToPx(context, 4);
    }

    /**
     * Builds the nine handle positions in origin's coordinates, each passed through
     * rotatePointAround with the box center and rotation. Slots are filled by position, not by
     * their constant names: slot 0 top-left, 1 top-edge middle, 2 top-right, 3 left-edge middle, 4
     * right-edge middle, 5 bottom-left, 6 bottom-edge middle, 7 bottom-right, 8 the rotate knob.
     */
    private PointF[] computeHandles() {
        PointF[] handles = new PointF[9];
        float left = origin.x;
        float top = origin.y;
        float right = origin.x + width;
        float bottom = origin.y + height;
        // rotate around center
        float cx = origin.x + width / 2;
        float cy = origin.y + height / 2;
        handles[HANDLE_TOP_LEFT] = rotatePointAround(left, top, cx, cy, rotation);
        handles[HANDLE_MIDDLE_LEFT] = rotatePointAround(origin.x + width / 2, top, cx, cy, rotation);
        handles[HANDLE_BOTTOM_LEFT] = rotatePointAround(right, top, cx, cy, rotation);
        handles[HANDLE_BOTTOM_CENTER] = rotatePointAround(left, origin.y + height / 2, cx, cy, rotation);
        handles[HANDLE_BOTTOM_RIGHT] = rotatePointAround(right, origin.y + height / 2, cx, cy, rotation);
        handles[HANDLE_MIDDLE_RIGHT] = rotatePointAround(left, bottom, cx, cy, rotation);
        handles[HANDLE_TOP_RIGHT] = rotatePointAround(origin.x + width / 2, bottom, cx, cy, rotation);
        handles[HANDLE_TOP_CENTER] = rotatePointAround(right, bottom, cx, cy, rotation);
        // The knob sits above the top edge by rotateHandleGap plus labelHeight, the same offset
        // drawWithBounds uses for rotateHandleY.
        handles[HANDLE_ROTATE] = rotatePointAround(cx, top - rotateHandleGap - labelHeight, cx, cy, rotation);
        return handles;
    }

    public boolean isHandlesVisible() { return handlesVisible; }

    /**
     * Null is ignored; otherwise origin takes the rect's top-left and the extents come from RectF
     * width and height, which are right minus left and bottom minus top, so an unsorted rect
     * yields negative extents.
     */
    public void setBounds(RectF rect) {
        if (rect == null) return;
        origin.x = rect.left;
        origin.y = rect.top;
        width = rect.width();
        height = rect.height();
    }

    public void setHeight(int h) { height = h; }

    public void setLabels(List<String> labels) {
        this.labels = labels;
    }

    public void setScaleFromCenter(boolean fromCenter) { scaleFromCenter = fromCenter; }

    public void setRotatable(boolean rotatable) { this.rotatable = rotatable; }

    public void setHandlesVisible(boolean visible) { handlesVisible = visible; }

    public void setActiveHandle(int handleId) { activeHandle = handleId; }

    /**
     * Extents are signed offsets from origin, e.g. origin (100,100) and end (60,150) give width
     * -40 and height 50.
     */
    public void setEndPoint(int x, int y) {
        width = x - origin.x;
        height = y - origin.y;
    }

    /**
     * Replaces origin with a new point object, unlike move, which shifts the existing one in
     * place.
     */
    public void setPosition(int x, int y) { origin = new LPPointF(x,y); }

    public void setShowLabels(boolean show) { showLabels = show; }

    public void setWidth(int w) { width = w; }

    /**
     * Same as the int overload, with float coordinates.
     */
    @Override public void setEndPoint(LPPointF pt) {
        width = pt.x - origin.x;
        height = pt.y - origin.y;
    }

    /**
     * The cast throws ClassCastException for any other shape type; only width and height are
     * copied, while origin and rotation stay as they are.
     */
    @Override public void copyGeometryFrom(BaseShape other) {
        RotatableBoxShape o = (RotatableBoxShape) other;
        width = o.getWidth();
        height = o.getHeight();
    }

    /**
     * Axis-aligned box of the unrotated shape; e.g. origin.x 100 and width -40 give left 60 and
     * right 100.
     */
    @Override public RectF getBounds() {
        RectF bounds = new RectF();
        bounds.left = Math.min(origin.x, origin.x + width);
        bounds.bottom = Math.max(origin.y, origin.y + height);
        bounds.right = Math.max(origin.x, origin.x + width);
        bounds.top = Math.min(origin.y, origin.y + height);
        return bounds;
    }

    /**
     * Returns the four corners as a closed path of five entries; the first and last are the origin
     * object itself, so a later move changes those two entries too.
     */
    @Override public ArrayList<LPPointF> getPoints() {
        ArrayList<LPPointF> points = new ArrayList<>();
        points.add(origin);
        points.add(new LPPointF(origin.x + width, origin.y));
        points.add(new LPPointF(origin.x + width, origin.y + height));
        points.add(new LPPointF(origin.x, origin.y + height));
        points.add(origin);
        return points;
    }

    /**
     * Uses the unrotated box; the strict comparisons mean a selection that only touches an edge
     * still counts as intersecting.
     */
    @Override public boolean intersects(RectF selection) {
        float left = Math.min(origin.x, origin.x + width);
        float right = Math.max(origin.x, origin.x + width);
        float top = Math.min(origin.y, origin.y + height);
        float bottom = Math.max(origin.y, origin.y + height);
        return !(selection.right < left ||
                selection.bottom < top ||
                right < selection.left ||
                bottom < selection.top);
    }

    /**
     * Inclusive on every edge; rotation is not applied.
     */
    @Override public boolean containsPoint(float x, float y) {
        float left = Math.min(origin.x, origin.x + width);
        float right = Math.max(origin.x, origin.x + width);
        float top = Math.min(origin.y, origin.y + height);
        float bottom = Math.max(origin.y, origin.y + height);
        return left <= x && right >= x && top <= y && bottom >= y;
    }

    /**
     * Negative extents pass; only a zero width or height counts as invalid.
     */
    @Override public boolean isValid() {
        return width != 0 && height != 0;
    }

    @Override
    public void onTouchEvent(int eventType, float x, float y, float orgPosX, float orgPosY, RectF selectAreaBound, boolean zoomTransform){

    }

    @Override
    public boolean hitTest(float x, float y) {
        return false;
    }

    /**
     * Shifts origin only; extents and rotation are kept.
     */
    @Override public void move(float dx, float dy) {
        origin.x += dx;
        origin.y += dy;
    }

    @Override public void draw(Canvas canvas, Matrix scaleMatrix) { drawWithBounds(canvas, scaleMatrix, null); }

    /**
     * Maps origin and the far corner through scaleMatrix and sorts them into fixed edges. It then
     * moves the canvas to the box center, rotates by rotation and shifts back by the half extents,
     * so later drawing happens in a local frame whose top-left is near 0,0. The save is balanced
     * by a restore on both exit paths.
     */
    @Override public void drawWithBounds(Canvas canvas, Matrix scaleMatrix, Bounds bounds) {
        float[] rPoints = new float[4];
        rPoints[0] = origin.x;
        rPoints[1] = origin.y;
        rPoints[2] = rPoints[0] + width;
        rPoints[3] = rPoints[1] + height;
        // mapPoints transforms both coordinate pairs in place, so rPoints now holds canvas pixels.
        scaleMatrix.mapPoints(rPoints);
        float fixedLeft = Math.min(rPoints[0], rPoints[2]);
        float fixedRight = Math.max(rPoints[0], rPoints[2]);
        float fixedTop = Math.min(rPoints[1], rPoints[3]);
        float fixedBottom = Math.max(rPoints[1], rPoints[3]);

        canvas.save();
        centerX = (fixedLeft+fixedRight)/2;
        centerY = (fixedTop+fixedBottom)/2;
        canvas.translate(centerX, centerY);
        canvas.rotate(rotation);
        // points[1] and points[2] come from the left-edge and top-edge midpoints, and the rounded
        // distances from the center to them become the half width and half height. When
        // rotatePointAround keeps distance to the center, edges 100..300 by 50..150 give 100 and
        // 50.
        PointF[] points = new PointF[3];
        points[0] = rotatePointAround(fixedLeft, fixedTop, centerX, centerY, rotation);
        points[1] = rotatePointAround( fixedLeft, centerY ,centerX, centerY, rotation);
        points[2] = rotatePointAround(centerX, fixedTop, centerX, centerY, rotation);
        float rotatedW = Math.abs(centerX-points[1].x);
        float rotatedH = Math.abs(centerY-points[1].y);
        double rotatedW2 = Math.pow(Math.abs(centerX-points[2].x),2.0);
        double rotatedH2 = Math.pow(Math.abs(centerY-points[2].y),2.0);
        rotatedW = Math.round(Math.sqrt(rotatedW * rotatedW + rotatedH * rotatedH));
        rotatedH = Math.round(Math.sqrt(rotatedW2 + rotatedH2));
        // After this translate, local x is fixed x minus rotatedLeft, so tl, tt, tr and tb are the
        // box edges in the rotated frame; with fixedLeft 100, centerX 200 and rotatedW 100, tl is
        // 0 and tr is 200.
        canvas.translate(-rotatedW, -rotatedH);
        negHalfWidth = -rotatedW;
        negHalfHeight = -rotatedH;
        float rotatedLeft = centerX - rotatedW;
        float rotatedTop = centerY - rotatedH;
        drawLeft = rotatedLeft;
        drawTop = rotatedTop;
        float tl = fixedLeft - rotatedLeft;
        float tt = fixedTop - rotatedTop;
        float tr = fixedRight - rotatedLeft;
        float tb = fixedBottom - rotatedTop;
        // Labels are drawn only while the box is unrotated.
        if(rotation == 0) {
            //draw label
            if (labels != null && labels.size() > 0 && showLabels) {
                // rightSpace is the x offset of the next label from the box's left edge, and
                // rowNumber counts rows upward from the top edge.
                float rightSpace = 0, labelWidth = 0;
                int rowNumber = 1;
                for (int i = 0; i < labels.size(); i++) {
                    labelWidth = 0;
                    if (!TextUtils.isEmpty(labels.get(i))) {
                        labelWidth = labelTextPaint.measureText(labels.get(i));
                    }
                    // Each pill is the text width plus padding on both sides; an empty label still
                    // gets a pill of width 2 * labelPaddingX.
                    labelWidth += 2 * labelPaddingX;
                    float l = tl + rightSpace;
                    // Rows stack upward: row 1 ends labelCornerRadius above the top edge, and each
                    // further row sits another labelHeight plus labelCornerRadius higher.
                    float t = tt - rowNumber * (labelCornerRadius + labelHeight);
                    float b = t + labelHeight;
                    float r = l + labelWidth;
                    RectF rectF = new RectF(l, t, r, b);
                    canvas.drawRoundRect(rectF, labelCornerRadius, labelCornerRadius, labelBackgroundPaint);
                    float textLeft = l + labelPaddingX;
                    // Baseline y for drawText, lifted from the pill bottom by the padding and the
                    // corner radius.
                    float textTop = b - labelPadding - labelCornerRadius;
                    // Wrap width in pixels: once the running offset reaches 480, the next label
                    // starts a new row further up.
                    float minWidthPerRow = 480;
                    // Only non-empty labels advance the offset, so the next label is drawn at the
                    // same x as a pill drawn for an empty one.
                    if (!TextUtils.isEmpty(labels.get(i))) {
                        canvas.drawText(labels.get(i), textLeft, textTop, labelTextPaint);
                        rightSpace = rightSpace + labelWidth + labelSpacing;
                        if (rightSpace >= minWidthPerRow) {
                            rightSpace = 0;
                            rowNumber++;
                        }
                    }
                }
            }
        }

        // rotate button
        if(rotatable) {
            // The knob is centered over the top edge, rotateHandleGap plus labelHeight above it.
            // It is drawn as a circle of radius labelHeight / 3, joined to the top edge by a line
            // in the outline paint.
            rotateHandleX = (tl + tr) / 2;
            rotateHandleY = tt - rotateHandleGap - labelHeight;
            canvas.drawCircle(rotateHandleX, rotateHandleY, labelHeight /3, handlePaint);
            canvas.drawLine(rotateHandleX, rotateHandleY + labelHeight /3, rotateHandleX, tt, paint);
            // The badge shows rotation truncated toward zero, e.g. 45.7 becomes "45" and -12.9
            // becomes "-12".
            String rotationAngleText = String.valueOf((int)rotation);
            float rotationAngleTextWidth = labelTextPaint.measureText(rotationAngleText);
            // The badge starts two thirds of a text height right of the knob center, and its
            // vertical middle sits labelCornerRadius above the knob center.
            float l = rotateHandleX + 2 * (textHeight / 3);
            float t = rotateHandleY + labelHeight / 2 - labelCornerRadius - labelHeight;
            float b = t + labelHeight;
            float r = rotationAngleTextWidth + 2 * labelPaddingX + l;
            float textTop = b - labelPadding - labelCornerRadius;
            RectF rectFAngle = new RectF(l, t, r, b);
            canvas.drawRoundRect(rectFAngle, labelCornerRadius, labelCornerRadius, labelBackgroundPaint);
            canvas.drawText(rotationAngleText, l + labelPaddingX, textTop, labelTextPaint);
        }
        // real rectangle
        canvas.drawRect(tl, tt, tr, tb, paint);

        // Returning early must still restore, or the translate and rotate would carry into
        // whatever is drawn next on this canvas.
        if (!handlesVisible) {
            canvas.restore();
            return;
        }

        // handles
        canvas.drawRect(tl - HANDLE_RADIUS, tt - HANDLE_RADIUS, tl + HANDLE_RADIUS, tt + HANDLE_RADIUS, handlePaint);
        canvas.drawRect(tr - HANDLE_RADIUS, tt - HANDLE_RADIUS, tr + HANDLE_RADIUS, tt + HANDLE_RADIUS, handlePaint);
        canvas.drawRect(tr - HANDLE_RADIUS, tb - HANDLE_RADIUS, tr + HANDLE_RADIUS, tb + HANDLE_RADIUS, handlePaint);
        canvas.drawRect(tl - HANDLE_RADIUS, tb - HANDLE_RADIUS, tl + HANDLE_RADIUS, tb + HANDLE_RADIUS, handlePaint);
        canvas.drawRect(Math.abs(fixedRight-fixedLeft)/2 + tl- HANDLE_RADIUS,tt -HANDLE_RADIUS, Math.abs(fixedRight-fixedLeft)/2 + tl + HANDLE_RADIUS,tt+ HANDLE_RADIUS,handlePaint);
        canvas.drawRect(tl - HANDLE_RADIUS,Math.abs(fixedBottom-fixedTop)/2 + tt - HANDLE_RADIUS,tl + HANDLE_RADIUS,Math.abs(fixedBottom-fixedTop)/2 +tt+ HANDLE_RADIUS,handlePaint);
        canvas.drawRect(tr - HANDLE_RADIUS,Math.abs(fixedBottom-fixedTop)/2 + tt - HANDLE_RADIUS,tr + HANDLE_RADIUS,tt + Math.abs(fixedBottom-fixedTop)/2+ HANDLE_RADIUS,handlePaint);
        canvas.drawRect(Math.abs(fixedRight-fixedLeft)/2 + tl- HANDLE_RADIUS,tb -HANDLE_RADIUS, Math.abs(fixedRight-fixedLeft)/2 + tl + HANDLE_RADIUS,tb + HANDLE_RADIUS,handlePaint);
        canvas.restore();
    }

    /**
     * Degrees, as passed to Canvas.rotate in drawWithBounds and converted to radians in
     * computeResize.
     */
    @Override public void setRotation(float r) { rotation = r; }

    public float getHeight() { return height; }

    public int getActiveHandle() { return activeHandle; }

    /**
     * Turns a drag to (x, y) into {scaleX, scaleY, rotateX, rotateY}: scale factors against the
     * current size and drag offsets along the box's own axes. Width, height and origin are never
     * changed; the caller applies the result. Returns null with no active handle or within 3 units
     * of the opposite unrotated edge. A zero width or height makes a factor infinite or NaN, since
     * float division does not throw.
     */
    public float[] computeResize(float x, float y) {
        if(activeHandle < 0) return null;
        float rotateX = 0;
        float rotateY = 0;
        float scaleX = 1;
        float scaleY = 1;
        PointF[] handles = computeHandles();

        // project the drag offset onto the rotated axes of the box
        double angle = (double) rotation;
        // Degrees to radians; at rotation 90 cos is about 0 and sin 1, so horizontal screen motion
        // feeds the box's vertical offset.
        angle = (float) (angle * Math.PI / 180);
        float cosRatio = (float) Math.cos(angle);
        float sinRatio = (float) Math.sin(angle);
        switch (activeHandle) {
            // At rotation 0, rotateX is corner x minus x and rotateY is y minus corner y. With
            // origin (0,0) and size 100 by 50, a drag to (-20,60) gives offsets 20 and 10 and
            // scales 1.2 and 1.2.
            case HANDLE_BOTTOM_LEFT: {
                if (Math.abs(x - (origin.x + width)) < 3 || Math.abs(y - origin.y) < 3)
                    return null;
                rotateX = (handles[HANDLE_MIDDLE_RIGHT].x - x) * cosRatio - (y - handles[HANDLE_MIDDLE_RIGHT].y) * sinRatio;
                rotateY = (handles[HANDLE_MIDDLE_RIGHT].x - x) * sinRatio + (y - handles[HANDLE_MIDDLE_RIGHT].y) * cosRatio;
                scaleX = (width + rotateX) / width;
                scaleY = (height + rotateY) / height;
                // A negative scale means the drag crossed the opposite edge, so the active handle
                // becomes the mirrored corner and later drags are measured from that side.
                if (scaleX < 0 && scaleY < 0) {
                    activeHandle = HANDLE_TOP_RIGHT;
                } else if (scaleX < 0) {
                    activeHandle = HANDLE_BOTTOM_RIGHT;
                } else if (scaleY < 0) {
                    activeHandle = HANDLE_TOP_LEFT;
                }
                // Uniform mode copies scaleX into scaleY and rederives rotateY, e.g. height 50 and
                // scaleX 1.2 give rotateY 10.
                if (scaleFromCenter) {
                    scaleY = scaleX;
                    rotateY = height * (scaleY - 1);
                }
                break;
            }
            // At rotation 0 this reduces to rotateX = x - corner x and rotateY = y - corner y.
            // Origin (0,0), size 100 by 50 and a drag to (120,60) give offsets 20 and 10 and
            // scales 1.2 and 1.2.
            case HANDLE_BOTTOM_RIGHT: {
                if (Math.abs(x - origin.x) < 3 || Math.abs(y - origin.y) < 3)
                    return null;
                rotateX = (x - handles[HANDLE_TOP_CENTER].x) * cosRatio - (handles[HANDLE_TOP_CENTER].y - y) * sinRatio;
                rotateY = (handles[HANDLE_TOP_CENTER].x - x) * sinRatio + (y - handles[HANDLE_TOP_CENTER].y) * cosRatio;
                scaleX = (width + rotateX) / width;
                scaleY = (height + rotateY) / height;
                if (scaleX < 0 && scaleY < 0) {
                    activeHandle = HANDLE_TOP_LEFT;
                } else if (scaleX < 0) {
                    activeHandle = HANDLE_BOTTOM_LEFT;
                } else if (scaleY < 0) {
                    activeHandle = HANDLE_TOP_RIGHT;
                }
                if (scaleFromCenter) {
                    scaleY = scaleX;
                    rotateY = height * (scaleY - 1);
                }
                break;

            }
            // A bottom-edge drag changes height only, leaving scaleX 1 and rotateX 0; at rotation
            // 0, rotateY is y minus the bottom midpoint's y, and a negative scale swaps to the
            // top-center handle.
            case HANDLE_BOTTOM_ALIAS: {
                if (Math.abs(y - origin.y) < 3) return null;
                rotateY = (handles[HANDLE_TOP_RIGHT].x - x) * sinRatio
                        - (handles[HANDLE_TOP_RIGHT].y - y) * cosRatio;
                scaleY = (height + rotateY) / height;
                activeHandle = scaleY >= 0 ? HANDLE_BOTTOM_ALIAS : HANDLE_TOP_CENTER;
                break;
            }
            // A left-edge drag changes width only; at rotation 0, rotateX is the left midpoint's x
            // minus x, so moving left grows the box. A scale of exactly zero already switches to
            // the right-edge handle here.
            case HANDLE_MIDDLE_LEFT: {
                if (Math.abs((origin.x + width) - x) < 3) return null;
                rotateX = (handles[HANDLE_BOTTOM_ALIAS].x - x) * cosRatio + (handles[HANDLE_BOTTOM_ALIAS].y - y) * sinRatio;
                scaleX = (width + rotateX) / width;
                activeHandle = scaleX > 0 ? HANDLE_MIDDLE_LEFT : HANDLE_MIDDLE_RIGHT;
                scaleY = 1;
                break;
            }
            // Mirrors the left-edge case; at rotation 0, rotateX is x minus the right midpoint's
            // x, and a scale of zero keeps this handle.
            case HANDLE_MIDDLE_RIGHT: {
                if (Math.abs(x - origin.x) <= 3) return null;
                rotateX = (x - handles[HANDLE_BOTTOM_RIGHT].x) * cosRatio + (y - handles[HANDLE_BOTTOM_RIGHT].y) * sinRatio;
                scaleX = (width + rotateX) / width;
                activeHandle = scaleX >= 0 ? HANDLE_MIDDLE_RIGHT : HANDLE_MIDDLE_LEFT;
                scaleY = 1;
                break;
            }
            // At rotation 0, rotateY is the top midpoint's y minus y, so dragging up grows the
            // box; a scale of zero or below switches to the bottom handle.
            case HANDLE_TOP_CENTER: {
                if (Math.abs((origin.y + height) - y) < 3) return null;
                rotateY = (x - handles[HANDLE_MIDDLE_LEFT].x) * sinRatio - (y - handles[HANDLE_MIDDLE_LEFT].y) * cosRatio;
                scaleY = (height + rotateY) / height;
                activeHandle = scaleY > 0 ? HANDLE_TOP_CENTER : HANDLE_BOTTOM_ALIAS;
                break;
            }
            // At rotation 0, rotateX is corner x minus x and rotateY is corner y minus y; origin
            // (0,0), size 100 by 50 and a drag to (-10,-5) give scales 1.1 and 1.1.
            case HANDLE_TOP_LEFT: {
                if (Math.abs(x - (origin.x + width)) < 3 || Math.abs(y - (origin.y + height)) < 3)
                    return null;
                rotateX = (handles[HANDLE_TOP_LEFT].x - x) * cosRatio + (handles[HANDLE_TOP_LEFT].y - y) * sinRatio;
                rotateY = (x - handles[HANDLE_TOP_LEFT].x) * sinRatio + (handles[HANDLE_TOP_LEFT].y - y) * cosRatio;
                scaleX = (width + rotateX) / width;
                scaleY = (height + rotateY) / height;
                if (scaleX < 0 && scaleY < 0) {
                    activeHandle = HANDLE_BOTTOM_RIGHT;
                } else if (scaleX < 0) {
                    activeHandle = HANDLE_TOP_RIGHT;
                } else if (scaleY < 0) {
                    activeHandle = HANDLE_BOTTOM_LEFT;
                }
                if (scaleFromCenter) {
                    scaleY = scaleX;
                    rotateY = height * (scaleY - 1);
                }
                break;
            }
            // At rotation 0, rotateX is x minus corner x and rotateY is corner y minus y, so
            // dragging right and up grows the box.
            case HANDLE_TOP_RIGHT: {
                if (Math.abs(x - origin.x) < 3 || Math.abs(y - (origin.y + height)) < 3)
                    return null;
                rotateX = (x - handles[HANDLE_BOTTOM_LEFT].x) * cosRatio - (handles[HANDLE_BOTTOM_LEFT].y - y) * sinRatio;
                rotateY = (x - handles[HANDLE_BOTTOM_LEFT].x) * sinRatio + (handles[HANDLE_BOTTOM_LEFT].y - y) * cosRatio;
                scaleX = (width + rotateX) / width;
                scaleY = (height + rotateY) / height;
                if (scaleX < 0 && scaleY < 0) {
                    activeHandle = HANDLE_BOTTOM_LEFT;
                } else if (scaleX < 0) {
                    activeHandle = HANDLE_TOP_LEFT;
                } else if (scaleY < 0) {
                    activeHandle = HANDLE_BOTTOM_RIGHT;
                }
                if (scaleFromCenter) {
                    scaleY = scaleX;
                    rotateY = height * (scaleY - 1);
                }
                break;
            }
            // The knob sets rotation itself from angleBetween, using the box center, a point
            // straight above it at the knob's distance, and the touch point; the returned array
            // stays {1, 1, 0, 0}.
            case HANDLE_ROTATE: {
                float orotationX = origin.x + width/2;
                float orotationY = origin.y + height/2;
                rotation = angleBetween(orotationX, orotationY, orotationX, orotationY - rotateHandleGap - labelHeight, x, y);
                break;
            }
        }

        // Ids with no case fall through with the identity values {1, 1, 0, 0}.
        return new float[]{scaleX, scaleY, rotateX, rotateY};
    }

    public float getWidth() { return width; }

    /**
     * Tests the touch against each handle's square in array order and returns the first match as
     * the id named for that position. On a small box where squares overlap, the top-left corner
     * wins over later ones. Coordinates must be in origin's space, since computeHandles ignores
     * the draw matrix. Returns -1 on a miss.
     */
    public int hitHandle(float x, float y) {
        float left = origin.x;
        float top = origin.y;
        int hit = -1;

        PointF[] handles = computeHandles();
        if (x >= handles[HANDLE_TOP_LEFT].x - HANDLE_RADIUS - touchSlop
                && x <= handles[HANDLE_TOP_LEFT].x + HANDLE_RADIUS + touchSlop
                && y >= handles[HANDLE_TOP_LEFT].y - HANDLE_RADIUS - touchSlop
                && y <= handles[HANDLE_TOP_LEFT].y + HANDLE_RADIUS + touchSlop) {
            hit = HANDLE_TOP_LEFT;
        } else if (x >= handles[HANDLE_MIDDLE_LEFT].x - HANDLE_RADIUS - touchSlop
                && x <= handles[HANDLE_MIDDLE_LEFT].x + HANDLE_RADIUS + touchSlop
                && y >= handles[HANDLE_MIDDLE_LEFT].y - HANDLE_RADIUS - touchSlop
                && y <= handles[HANDLE_MIDDLE_LEFT].y + HANDLE_RADIUS + touchSlop) {
            // Slot HANDLE_MIDDLE_LEFT holds the top-edge midpoint, so a hit there reports
            // HANDLE_TOP_CENTER; the branches below translate slots into position names the same
            // way.
            hit = HANDLE_TOP_CENTER;
        } else if (x >= handles[HANDLE_BOTTOM_LEFT].x - HANDLE_RADIUS - touchSlop
                && x <= handles[HANDLE_BOTTOM_LEFT].x + HANDLE_RADIUS + touchSlop
                && y >= handles[HANDLE_BOTTOM_LEFT].y - HANDLE_RADIUS - touchSlop
                && y <= handles[HANDLE_BOTTOM_LEFT].y + HANDLE_RADIUS + touchSlop) {
            hit = HANDLE_TOP_RIGHT;
        } else if (x >= handles[HANDLE_BOTTOM_CENTER].x - HANDLE_RADIUS - touchSlop
                && x <= handles[HANDLE_BOTTOM_CENTER].x + HANDLE_RADIUS + touchSlop
                && y >= handles[HANDLE_BOTTOM_CENTER].y - HANDLE_RADIUS - touchSlop
                && y <= handles[HANDLE_BOTTOM_CENTER].y + HANDLE_RADIUS + touchSlop) {
            hit = HANDLE_MIDDLE_LEFT;
        } else if (x >= handles[HANDLE_BOTTOM_RIGHT].x - HANDLE_RADIUS - touchSlop
                && x <= handles[HANDLE_BOTTOM_RIGHT].x + HANDLE_RADIUS + touchSlop
                && y >= handles[HANDLE_BOTTOM_RIGHT].y - HANDLE_RADIUS - touchSlop
                && y <= handles[HANDLE_BOTTOM_RIGHT].y + HANDLE_RADIUS + touchSlop) {
            hit = HANDLE_MIDDLE_RIGHT;
        } else if (x >= handles[HANDLE_MIDDLE_RIGHT].x - HANDLE_RADIUS - touchSlop
                && x <= handles[HANDLE_MIDDLE_RIGHT].x + HANDLE_RADIUS + touchSlop
                && y >= handles[HANDLE_MIDDLE_RIGHT].y - HANDLE_RADIUS - touchSlop
                && y <= handles[HANDLE_MIDDLE_RIGHT].y + HANDLE_RADIUS + touchSlop) {
            hit = HANDLE_BOTTOM_LEFT;
        } else if (x >= handles[HANDLE_TOP_RIGHT].x - HANDLE_RADIUS - touchSlop
                && x <= handles[HANDLE_TOP_RIGHT].x + HANDLE_RADIUS + touchSlop
                && y >= handles[HANDLE_TOP_RIGHT].y - HANDLE_RADIUS - touchSlop
                && y <= handles[HANDLE_TOP_RIGHT].y + HANDLE_RADIUS + touchSlop) {
            hit = HANDLE_BOTTOM_CENTER;
        } else if (x >= handles[HANDLE_TOP_CENTER].x - HANDLE_RADIUS - touchSlop
                && x <= handles[HANDLE_TOP_CENTER].x + HANDLE_RADIUS + touchSlop
                && y >= handles[HANDLE_TOP_CENTER].y - HANDLE_RADIUS - touchSlop
                && y <= handles[HANDLE_TOP_CENTER].y + HANDLE_RADIUS + touchSlop) {
            hit = HANDLE_BOTTOM_RIGHT;
        } else if (x >= handles[HANDLE_ROTATE].x - labelHeight/3
                && x <= handles[HANDLE_ROTATE].x + labelHeight/3
                && y >= handles[HANDLE_ROTATE].y - labelHeight /3
                && y <= handles[HANDLE_ROTATE].y + labelHeight/3 + HANDLE_RADIUS + touchSlop) {
            // The knob zone is the circle's bounding square stretched downward by HANDLE_RADIUS
            // plus touchSlop toward the box, and it reports -1 while rotation is switched off.
            hit = rotatable ? HANDLE_ROTATE : -1;
        }
        return hit;
    }
}
