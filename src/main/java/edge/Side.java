package edge;

import android.graphics.Rect;

import cropper.Interpolator;

/**
 * The four sides of the crop window. Each side holds its own position (an x for LEFT and RIGHT, a
 * y for TOP and BOTTOM), shared by everyone who moves the window.
 */
public enum Side {
    LEFT,
    TOP,
    RIGHT,
    BOTTOM;

    /**
     * The window never gets narrower or lower than this.
     */
    public static final int MIN_LENGTH_PX = 40;

    private float position;

    public float getPosition() {
        return position;
    }

    /**
     * Moves the side by distance.
     */
    public void setPosition(float distance) {
        position += distance;
    }

    /**
     * Puts the side at position.
     */
    public void shiftBy(float position) {
        this.position = position;
    }

    /**
     * Moves the side to the touch point x (LEFT, RIGHT) or y (TOP, BOTTOM). Within margin of
     * bounds it snaps onto bounds, and it stays far enough from the opposite side for the window to
     * keep its minimum length at the given aspect ratio.
     */
    public void adjustWithin(float x, float y, Rect bounds, float margin, float ratio) {
        switch (this) {
            case LEFT:
                if (x - bounds.left < margin) {
                    position = bounds.left;
                } else {
                    float right = RIGHT.getPosition();
                    position = Math.min(x, Math.min(right - MIN_LENGTH_PX, right - MIN_LENGTH_PX * ratio));
                }
                break;
            case TOP:
                if (y - bounds.top < margin) {
                    position = bounds.top;
                } else {
                    float bottom = BOTTOM.getPosition();
                    position = Math.min(y, Math.min(bottom - MIN_LENGTH_PX, bottom - MIN_LENGTH_PX / ratio));
                }
                break;
            case RIGHT:
                if (bounds.right - x < margin) {
                    position = bounds.right;
                } else {
                    float left = LEFT.getPosition();
                    position = Math.max(x, Math.max(left + MIN_LENGTH_PX, left + MIN_LENGTH_PX * ratio));
                }
                break;
            default:
                if (bounds.bottom - y < margin) {
                    position = bounds.bottom;
                } else {
                    float top = TOP.getPosition();
                    position = Math.max(y, Math.max(top + MIN_LENGTH_PX, top + MIN_LENGTH_PX / ratio));
                }
                break;
        }
    }

    /**
     * Puts the side where the other three sides put it at the given width-to-height ratio.
     */
    public void snapTo(float ratio) {
        float left = LEFT.getPosition();
        float top = TOP.getPosition();
        float right = RIGHT.getPosition();
        float bottom = BOTTOM.getPosition();
        switch (this) {
            case LEFT:
                position = Interpolator.offsetFrom(top, right, bottom, ratio);
                break;
            case TOP:
                position = Interpolator.reverseOffset(left, right, bottom, ratio);
                break;
            case RIGHT:
                position = Interpolator.lerp(left, top, bottom, ratio);
                break;
            default:
                position = Interpolator.offsetScale(left, top, right, ratio);
                break;
        }
    }

    /**
     * Whether this side has to be moved instead of snapping edge onto bounds: snapping edge, with
     * the opposite side following and this side keeping the ratio, would push the window out of
     * bounds.
     */
    public boolean canMove(Side edge, Rect bounds, float ratio) {
        float offset = edge.overflowOf(bounds);
        float left = LEFT.getPosition();
        float top = TOP.getPosition();
        float right = RIGHT.getPosition();
        float bottom = BOTTOM.getPosition();
        switch (this) {
            case LEFT:
            case RIGHT:
                if (edge == TOP) {
                    top = bounds.top;
                    bottom -= offset;
                } else if (edge == BOTTOM) {
                    bottom = bounds.bottom;
                    top -= offset;
                } else {
                    return true;
                }
                if (this == LEFT) {
                    left = Interpolator.offsetFrom(top, right, bottom, ratio);
                } else {
                    right = Interpolator.lerp(left, top, bottom, ratio);
                }
                break;
            default:
                if (edge == LEFT) {
                    left = bounds.left;
                    right -= offset;
                } else if (edge == RIGHT) {
                    right = bounds.right;
                    left -= offset;
                } else {
                    return true;
                }
                if (this == TOP) {
                    top = Interpolator.reverseOffset(left, right, bottom, ratio);
                } else {
                    bottom = Interpolator.offsetScale(left, top, right, ratio);
                }
                break;
        }
        return top < bounds.top || left < bounds.left || bottom > bounds.bottom || right > bounds.right;
    }

    /**
     * Whether the side lies within margin of bounds, or beyond it.
     */
    public boolean isBeyondEdge(Rect bounds, float margin) {
        switch (this) {
            case LEFT:
                return position - bounds.left < margin;
            case TOP:
                return position - bounds.top < margin;
            case RIGHT:
                return bounds.right - position < margin;
            default:
                return bounds.bottom - position < margin;
        }
    }

    /**
     * Puts the side onto its side of bounds and returns how far it moved.
     */
    public float getOverflow(Rect bounds) {
        float offset = overflowOf(bounds);
        position += offset;
        return offset;
    }

    private float overflowOf(Rect bounds) {
        switch (this) {
            case LEFT:
                return bounds.left - position;
            case TOP:
                return bounds.top - position;
            case RIGHT:
                return bounds.right - position;
            default:
                return bounds.bottom - position;
        }
    }
}
