/*
 * Static helpers for the whiteboard. createShape builds a shape object for a drawing tool type,
 * generateId makes random-plus-timestamp ids, and two lazily created dashed stroke Paints share
 * one colour that setDashColor can change. The paints are cached in static fields, so each getter
 * hands every caller the same instance, and colour changes made through setDashColor reach it.
 */
package drawing;

import app.shape.PolygonArrowShape;
import app.shape.BaseShape;
import app.shape.BitmapShape;
import app.shape.EllipseShape;
import app.shape.LineShape;
import app.shape.PenStroke;
import app.shape.PointMarker;
import app.shape.RectShape;
import app.shape.TextElement;
import app.shape.TrailShape;

import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;

import app.room.LiveConstants;

import androidx.annotation.ColorInt;

import java.util.Random;

public class DrawHelper {

    public static final int MODE_FIRST = 0;
    public static final int MODE_SECOND = 1;
    public static final int MODE_THIRD = 2;
    public static final int MODE_FOURTH = 3;

    private static Paint dashStrokePaint;
    private static Paint dashStrokePaintAlt;

    /**
     * Colour used when a dashed paint is first created; setDashColor replaces it.
     */
    @ColorInt
    private static int dashColor = Color.parseColor("#4D000000");

    public static boolean isDrawingLocked = false;
    public static boolean isSelectionLocked = false;

    private static final Random random = new Random();

    /**
     * Maps each tool type to its shape class, passing the paint through. Only Doodle and Rect use
     * lineSpacing, Doodle strokes are marked erasable, and any type without a case becomes a plain
     * pen stroke with zero spacing. The user role is stored in the shape's style field before
     * returning.
     */
    public static BaseShape createShape(LiveConstants.ShapeType shapeType, Paint paint, float lineSpacing, LiveConstants.UserRole userRole) {
        BaseShape baseShape;
        switch (shapeType) {
            case Doodle:
                PenStroke penStroke = new PenStroke(paint, null, lineSpacing);
                penStroke.setErasable(true);
                baseShape = penStroke;
                break;
            case Rect:
                baseShape = new RectShape(paint, lineSpacing);
                break;
            case Arrow:
                baseShape = new PolygonArrowShape(paint, true, false);
                break;
            case Text:
                baseShape = new TextElement(paint);
                break;
            case Point:
                baseShape = new PointMarker(paint);
                break;
            case RectSolid:
                baseShape = new RectShape(paint, true);
                break;
            case OvalSolid:
                baseShape = new EllipseShape(paint, true);
                break;
            case Oval:
                baseShape = new EllipseShape(paint, false);
                break;
            case Triangle:
                baseShape = new TrailShape(paint);
                break;
            case DoubleArrow:
                baseShape = new PolygonArrowShape(paint, true, true);
                break;
            case TriangleSolid:
                baseShape = new TrailShape(paint, true);
                break;
            case StraightLine:
                baseShape = new LineShape(paint);
                break;
            case Bitmap:
                baseShape = new BitmapShape(paint, 0.0f);
                break;
            default:
                baseShape = new PenStroke(paint, null, 0.0f);
                break;
        }
        baseShape.style = userRole;
        return baseShape;
    }

    /**
     * Seven random characters from a-z and 0-9 followed by the decimal System.currentTimeMillis
     * value, so ids made in the same millisecond differ only in the random part.
     */
    public static String generateId() {
        return randomString(7) + System.currentTimeMillis();
    }

    private static String randomString(int i) {
        String str = "abcdefghijklmnopqrstuvwxyz1234567890";
        StringBuilder sb = new StringBuilder();
        for (int i2 = 0; i2 < i; i2++) {
            // The bound 36 equals the alphabet length, 26 letters plus 10 digits, so every
            // character can be picked and the index never runs past the end.
            sb.append(str.charAt(random.nextInt(36)));
        }
        return sb.toString();
    }

    /**
     * Built on first call and then reused; draws a 2-unit anti-aliased outline with 5-unit dashes
     * and 5-unit gaps.
     */
    public static Paint getDashStrokePaint() {
        if (dashStrokePaint == null) {
            dashStrokePaint = new Paint();
            dashStrokePaint.setAntiAlias(true);
            dashStrokePaint.setDither(true);
            dashStrokePaint.setColor(dashColor);
            dashStrokePaint.setStrokeWidth(2.0f);
            dashStrokePaint.setStyle(Paint.Style.STROKE);
            dashStrokePaint.setAlpha(255);
            dashStrokePaint.setPathEffect(new DashPathEffect(new float[]{5.0f, 5.0f}, 0.0f));
        }
        return dashStrokePaint;
    }

    /**
     * Configured with the same values as getDashStrokePaint but cached in its own field, so it is
     * a separate Paint object.
     */
    public static Paint getDashStrokePaintAlt() {
        if (dashStrokePaintAlt == null) {
            dashStrokePaintAlt = new Paint();
            dashStrokePaintAlt.setAntiAlias(true);
            dashStrokePaintAlt.setDither(true);
            dashStrokePaintAlt.setColor(dashColor);
            dashStrokePaintAlt.setStrokeWidth(2.0f);
            dashStrokePaintAlt.setStyle(Paint.Style.STROKE);
            dashStrokePaintAlt.setPathEffect(new DashPathEffect(new float[]{5.0f, 5.0f}, 0.0f));
            dashStrokePaintAlt.setAlpha(255);
        }
        return dashStrokePaintAlt;
    }

    /**
     * Recolours whichever dashed paints already exist and stores the colour for paints not yet
     * created.
     */
    public static void setDashColor(@ColorInt int i) {
        dashColor = i;
        Paint paint = dashStrokePaint;
        if (paint != null) {
            paint.setColor(i);
        }
        Paint paint2 = dashStrokePaintAlt;
        if (paint2 != null) {
            paint2.setColor(dashColor);
        }
    }
}
