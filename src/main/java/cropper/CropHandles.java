/*
 * Hit-testing and drag-offset helpers for a crop window given by its left, top, right and bottom
 * edges. findHandle maps a touch to an AnchorPosition using a touch radius such as the one from
 * handleSizePx, and handleOffset gives the distance from that touch to the coordinate the chosen
 * handle controls. The fixed-ratio setting read from CropOverlayView changes which handle wins
 * inside the window.
 */
package cropper;

import android.content.Context;
import android.util.Pair;
import android.util.TypedValue;

import com.baijiahulian.common.cropper.cropwindow.CropOverlayView;

import ui.anchor.AnchorPosition;

// 裁剪触摸点工具
public class CropHandles {
    /**
     * Touch radius in dp; handleSizePx converts it to pixels.
     */
    private static final int touchRadiusDp = 24;

    private static boolean isNotFixedRatio() {
        return !CropOverlayView.isFixedRatio();
    }

    // 计算裁剪handle的位置偏移
    public static Pair<Float, Float> handleOffset(AnchorPosition type, float touchX, float touchY, float left, float top, float right, float bottom) {

        // With no handle, callers get null rather than a zero pair.
        if (type == null) {
            return null;
        }

        // Axes a handle does not move stay 0, so LEFT or RIGHT yields y 0, and TOP or BOTTOM
        // yields x 0.
        float x = 0;
        float y = 0;

        switch (type) {
            case TOP_LEFT:
                x = left - touchX;
                y = top - touchY;
                break;
            case TOP_RIGHT:
                x = right - touchX;
                y = top - touchY;
                break;
            case BOTTOM_LEFT:
                x = left - touchX;
                y = bottom - touchY;
                break;
            case BOTTOM_RIGHT:
                x = right - touchX;
                y = bottom - touchY;
                break;
            case LEFT:
                x = left - touchX;
                break;
            case TOP:
                y = top - touchY;
                break;
            case RIGHT:
                x = right - touchX;
                break;
            case BOTTOM:
                y = bottom - touchY;
                break;
            case CENTER:
                // For CENTER the offset runs from the touch to the window's midpoint, e.g. window
                // 0..100 by 0..40 touched at (30,10) gives (20,10).
                x = (left + right) / 2 - touchX;
                y = (top + bottom) / 2 - touchY;
                break;
        }

        return new Pair<>(x, y);
    }

    // 返回触摸点对应的跟随handle
    public static AnchorPosition findHandle(float touchX, float touchY, float left, float top, float right, float bottom, float targetRadius) {

        // Order matters: corners are tested first; with a free ratio any touch strictly inside
        // becomes CENTER before edges are tried, so edges only catch touches on or just outside
        // the border; with a fixed ratio edges are tested before the interior.
        if (isNearPoint(touchX, touchY, left, top, targetRadius)) {
            return AnchorPosition.TOP_LEFT;
        } else if (isNearPoint(touchX, touchY, right, top, targetRadius)) {
            return AnchorPosition.TOP_RIGHT;
        } else if (isNearPoint(touchX, touchY, left, bottom, targetRadius)) {
            return AnchorPosition.BOTTOM_LEFT;
        } else if (isNearPoint(touchX, touchY, right, bottom, targetRadius)) {
            return AnchorPosition.BOTTOM_RIGHT;
        } else if (isInside(touchX, touchY, left, top, right, bottom) && isNotFixedRatio()) {
            return AnchorPosition.CENTER;
        } else if (isNearHorizontalEdge(touchX, touchY, left, right, top, targetRadius)) {
            return AnchorPosition.TOP;
        } else if (isNearHorizontalEdge(touchX, touchY, left, right, bottom, targetRadius)) {
            return AnchorPosition.BOTTOM;
        } else if (isNearVerticalEdge(touchX, touchY, left, top, bottom, targetRadius)) {
            return AnchorPosition.LEFT;
        } else if (isNearVerticalEdge(touchX, touchY, right, top, bottom, targetRadius)) {
            return AnchorPosition.RIGHT;
        } else if (isInside(touchX, touchY, left, top, right, bottom) && !isNotFixedRatio()) {
            return AnchorPosition.CENTER;
        }
        return null;
    }

    public static float handleSizePx(Context context) {
        // At a display density of 2.0 the 24 dp radius becomes 48 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, touchRadiusDp, context.getResources().getDisplayMetrics());
    }

    // 点是否在指定点的附近
    private static boolean isNearPoint(float touchX, float touchY, float x, float y, float targetRadius) {
        // The hit area is a square of side 2*targetRadius around the point, not a circle.
        return Math.abs(touchX - x) <= targetRadius && Math.abs(touchY - y) <= targetRadius;
    }

    // 点是否出现在水平边的附近
    private static boolean isNearHorizontalEdge(float touchX, float touchY, float left, float right, float edgeY, float targetRadius) {
        // The span test is strict, so a touch level with or beyond a corner's x never counts as
        // this edge.
        return touchX > left && touchX < right && Math.abs(touchY - edgeY) <= targetRadius;
    }

    // 点是否出现在垂直边的附近
    private static boolean isNearVerticalEdge(float touchX, float touchY, float edgeX, float top, float bottom, float targetRadius) {
        return Math.abs(touchX - edgeX) <= targetRadius && touchY > top && touchY < bottom;
    }

    // 点是否出现在裁剪区内
    private static boolean isInside(float touchX, float touchY, float left, float top, float right, float bottom) {
        return touchX > left && touchX < right && touchY > top && touchY < bottom;
    }
}
