/*
 * Base for anchors that move the crop rectangle's sides, whose positions live on the shared Side
 * enum constants. It stores the anchor's one or two sides and a single SidePair. selectPair
 * reorders that pair from the touch point and a threshold, and adjustEdges then moves whichever
 * sides the pair holds, in that order.
 */
package ui.anchor;

import android.graphics.Rect;

import cropper.Interpolator;
import edge.Side;
import edge.SidePair;

public abstract class BaseAnchor {

    /**
     * 默认缩放为1
     */
    private static final float DEFAULT_SCALE = 1.f;

    /**
     * A single pair object serves both selectPair and getPair, so the order last chosen persists
     * into later adjustEdges calls.
     */
    private SidePair pair;
    private Side first;
    private Side second;

    public BaseAnchor(Side first, Side second) {
        this.first = first;
        this.second = second;
        pair = new SidePair(first, second);
    }

    /**
     * 获取对应锚点的最小边距，用来选择哪条边作为第一条边作移动调整
     */
    private float minEdgeDistance(float x, float y) {
        // 锚点所在的边取触点坐标，其余的边取当前位置
        float first = second == Side.LEFT ? x : Side.LEFT.getPosition();
        float second = this.first == Side.TOP ? y : Side.TOP.getPosition();
        float third = this.second == Side.RIGHT ? x : Side.RIGHT.getPosition();
        float fourth = this.first == Side.BOTTOM ? y : Side.BOTTOM.getPosition();
        return Interpolator.slopeOf(first, second, third, fourth);
    }

    public SidePair getPair() {
        return pair;
    }

    /**
     * 选择第一条边进行调整
     */
    public SidePair selectPair(float x, float y, float gess) {
        float edgeDistance = minEdgeDistance(x, y);
        // Above the threshold the stored sides are swapped so that the second side moves first;
        // otherwise they keep constructor order. With first TOP and second LEFT, a value over gess
        // gives the pair (LEFT, TOP).
        if (edgeDistance > gess) {
            this.pair.first = this.second;
            this.pair.second = this.first;
        } else {
            this.pair.first = this.first;
            this.pair.second = this.second;
        }
        return this.pair;
    }


    /**
     * 调整锚点的边，使锚点始终在图片内
     *
     * @param center 作为调整的的中心边框
     * @param gess   锚点的边相对于center边框的一个界限
     */
    public abstract void apply(float x, float y, float scale, Rect center, float gess);

    public void adjustEdges(float x, float y, Rect center, float gess) {
        // 调整图片四周的边
        SidePair pair = getPair();
        Side first = pair.first;
        Side second = pair.second;

        // Edge anchors leave one slot null and CenterAnchor leaves both null, so each side is
        // checked before it is adjusted at scale 1.
        if (first != null) {
            first.adjustWithin(x, y, center, gess, DEFAULT_SCALE);
        }

        if (second != null) {
            second.adjustWithin(x, y, center, gess, DEFAULT_SCALE);
        }

    }
}
