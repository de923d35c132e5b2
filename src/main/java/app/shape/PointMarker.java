/*
 * Draws one marker at origin: either the assigned bitmap centred on that point or two concentric
 * circles, a translucent outer ring and an opaque inner dot. The position is set through
 * setEndPoint, which replaces origin, or through moveTo, which edits origin in place. moveTo,
 * setVisible and copyGeometryFrom raise redrawNeeded; isValid reports that flag, and a visible
 * drawWithBounds clears it. Hit tests, intersection, move and touch handling do nothing, so the
 * marker cannot be selected or dragged. getBounds and drawing read origin, so a point must be set
 * before they are called.
 */
package app.shape;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import com.baijiayun.livecore.models.LPPointF;

import java.util.ArrayList;

import android.graphics.drawable.Drawable;

public class PointMarker extends BaseShape {
    /**
     * The radius is applied in screen pixels after mapping, so the circle keeps its size under
     * zoom, while getBounds uses it in shape coordinates: origin (50,50) gives bounds 30..70 on
     * both axes.
     */
    public final static float OUTER_RADIUS = 20;
    private static final float INNER_RADIUS = 10;
    private Bitmap bitmap;
    private boolean redrawNeeded = false;
    private boolean visible = true;

    public void setRedrawNeeded(boolean redrawNeeded) {
        this.redrawNeeded = redrawNeeded;
    }

    public PointMarker(Paint paint) {
        super(paint);
        // Forces a red fill onto the shape's paint whatever colour the caller set.
        this.paint.setColor(Color.RED);
        this.paint.setDither(true);
        this.paint.setAntiAlias(true);
        this.paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void setEndPoint(LPPointF pointF) {
        // The given object itself is stored, so a later moveTo changes the caller's point as well.
        this.origin = pointF;
    }

    @Override
    public void copyGeometryFrom(BaseShape shape) {
        // No geometry is copied from the other shape; this only flags a redraw.
        this.redrawNeeded = true;
    }

    @Override
    public RectF getBounds() {
        float x = origin.x;
        float y = origin.y;
        return new RectF(x - OUTER_RADIUS, y - OUTER_RADIUS, x + OUTER_RADIUS, y + OUTER_RADIUS);
    }

    @Override
    public ArrayList<LPPointF> getPoints() {
        return null;
    }

    @Override
    public boolean hitTest(float x, float y) {
        return false;
    }

    @Override
    public boolean intersects(RectF rectF) {
        return false;
    }

    @Override
    public boolean containsPoint(float x, float y) {
        return false;
    }

    @Override
    public void onTouchEvent(int action, float x, float y, float mx, float my, RectF bounds, boolean callback) {

    }

    @Override
    public boolean isValid() {
        // Reports a pending redraw rather than geometric validity.
        return this.redrawNeeded;
    }

    @Override
    public void move(float dx, float dy) {

    }

    @Override
    public void draw(Canvas canvas, Matrix matrix) {
        drawWithBounds(canvas, matrix, null);
    }

    @Override
    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    @Override
    public void drawWithBounds(Canvas canvas, Matrix matrix, Bounds bounds) {
        // A hidden pointer (posX "-1" on the wire) draws nothing.
        if (!visible) return;

        // draw attached image if we can, otherwise draw circle
        float[] dst = new float[]{origin.x, origin.y};
        // Only the position follows the matrix; the bitmap and circle sizes are not scaled.
        matrix.mapPoints(dst);

        if (bitmap != null) {
            // Centring trace: a 40x40 bitmap at mapped (100,100) has its top-left corner at
            // (80,80).
            canvas.drawBitmap(bitmap, dst[0] - bitmap.getWidth() * .5f, dst[1] - bitmap.getHeight() * .5f, getPaint());
        } else {
            paint.setAlpha(100);
            canvas.drawCircle(dst[0], dst[1], OUTER_RADIUS, paint);
            // Restoring full alpha makes the inner dot opaque and leaves the paint opaque for
            // later users.
            paint.setAlpha(255);
            canvas.drawCircle(dst[0], dst[1], INNER_RADIUS, paint);
        }

        // A hidden marker returns before this line, so after setVisible(false) isValid stays true.
        redrawNeeded = false;
    }

    public PointF getPosition() {
        // Returns the live origin, so changing it moves the marker without flagging a redraw.
        return this.origin;
    }

    // moves the pointMarker to a different position.
    public void moveTo(float x, float y) {
        origin.x = x;
        origin.y = y;

        // make sure we redraw the pointMarker.
        redrawNeeded = true;
    }

    /** assigns a bitmap 'icon' to the pointMarker.
     * This bitmap is then rendered instead of the dot. */
    public void setIcon(Drawable icon) {
        // mutate so the icon's state isn't shared with other drawables
        if (icon != null) {
            icon.mutate();
            // The drawable needs a positive intrinsic size, because createBitmap rejects zero or
            // negative dimensions.
            this.bitmap = Bitmap.createBitmap(icon.getIntrinsicWidth(), icon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            icon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            icon.draw(canvas);
        } else {
            this.bitmap = null;
        }
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        redrawNeeded = true;
    }

    public void setBitmap(Bitmap bitmap) {
        // Unlike setIcon, this uses the bitmap as given and does not flag a redraw.
        this.bitmap = bitmap;
    }
}
