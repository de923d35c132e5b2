/*
 * Left or right edge drag: the dragged side moves within the limits, then TOP and BOTTOM shift
 * symmetrically from the ratio value, and a side pushed past the limit pulls the opposite side
 * back.
 */
package ui.anchor;

import android.graphics.Rect;

import cropper.Interpolator;
import edge.Side;

/**
 * 垂直边锚点，中心点以LEFT为例，作为LEFT与其它边的移动比例
 * <p>
 * 即：传入LEFT移动的距离，根据比例，计算其它边需要移动的比例
 */
public class VerticalEdgeAnchor extends BaseAnchor {

    private Side side;

    public VerticalEdgeAnchor(Side side) {
        // The side fills the pair's second slot and the first slot stays null.
        super(null, side);
        this.side = side;
    }

    @Override
    public void apply(float x, float y, float scale, Rect center, float gessAdapt) {
        // 第一条边进行移动调整
        side.adjustWithin(x, y, center, gessAdapt, scale);

        // 计算其它边需要调整的距离：根据gess的边比例
        // 垂直边锚点以LEFT, RIGHT边作为基准，根据比例调整TOP, BOTTOM边距离
        float tempLeft = Side.LEFT.getPosition();
        float tempTop = Side.TOP.getPosition();
        float tempRight = Side.RIGHT.getPosition();
        float tempBottom = Side.BOTTOM.getPosition();

        // gess边长比例
        float widthRatio = Interpolator.normalize(tempLeft, tempRight, scale);
        float heightRatio = tempBottom - tempTop;
        // This is half the gap between the ratio length and the current height. If normalize gives
        // 120 for a height of 100, distanceTB is 10, and the sides receive top - 10 and bottom +
        // 10.
        float distanceTB = (widthRatio - heightRatio) / 2;

        // 更新TOP, BOTTOM边
        Side.TOP.shiftBy(tempTop - distanceTB);
        Side.BOTTOM.shiftBy(tempBottom + distanceTB);

        // 第二条边，超过界线需调整
        if (Side.TOP.isBeyondEdge(center, gessAdapt) && !side.canMove(Side.TOP, center, scale)) {
            float overflow = Side.TOP.getOverflow(center);
            Side.BOTTOM.setPosition(-overflow);
            side.snapTo(scale);
        }

        if (Side.BOTTOM.isBeyondEdge(center, gessAdapt) && !side.canMove(Side.BOTTOM, center, scale)) {
            float overflow = Side.BOTTOM.getOverflow(center);
            Side.TOP.setPosition(-overflow);
            side.snapTo(scale);
        }
    }
}
