package com.baijiayun.livecore.models;

import android.graphics.PointF;

import com.google.gson.annotations.SerializedName;

/**
 * A whiteboard point in view pixels (or page fractions on the wire), with the pen pressure of
 * that point in a. Read from JSON as {"x":..,"y":..}.
 */
public class LPPointF extends PointF {
    /**
     * Pen pressure 0..1 of this point; 0 when the input device gives none.
     */
    @SerializedName("a")
    public float a;

    public LPPointF() {
    }

    public LPPointF(float x, float y) {
        super(x, y);
    }

    public LPPointF(PointF point) {
        super(point.x, point.y);
    }
}
