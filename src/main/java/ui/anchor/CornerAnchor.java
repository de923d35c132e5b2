/*
 * Corner drag: it picks which of its two sides moves first, moves that side within the limits,
 * snaps the other side to the scale, and snaps the first side again if the second ends up past the
 * gessAdapt limit.
 */
package ui.anchor;

import android.graphics.Rect;

import edge.Side;
import edge.SidePair;

/**
 * 以矩形的一个角为中心点对齐
 */
public class CornerAnchor extends BaseAnchor {

    public CornerAnchor(Side first, Side second) {
        super(first, second);
    }

    @Override
    public void apply(float x, float y, float scale, Rect center, float gessAdapt) {
        // Here the scale, not gessAdapt, is the threshold passed to selectPair.
        SidePair pair = selectPair(x, y, scale);
        Side first = pair.first;
        Side second = pair.second;

        // 调整第一条边和第二条边
        first.adjustWithin(x, y, center, gessAdapt, scale);
        second.snapTo(scale);

        if (second.isBeyondEdge(center, gessAdapt)) {
            second.getOverflow(center);
            first.snapTo(scale);
        }
    }
}
