/*
 * Top or bottom edge drag: the dragged side moves within the limits, then LEFT and RIGHT shift
 * symmetrically from the ratio value, and a side pushed past the limit pulls the opposite side
 * back.
 */
package ui.anchor;

import android.graphics.Rect;

import cropper.Interpolator;
import edge.Side;

/**
 * 水平边锚点，中心点以TOP为例，作为TOP与其它边的移动比例
 * <p>
 * 即：传入TOP移动的距离，根据比例，计算其它边需要移动的比例
 */
public class HorizontalEdgeAnchor extends BaseAnchor {

    private Side side;

    public HorizontalEdgeAnchor(Side side) {
        // The side fills the pair's first slot and the second slot stays null.
        super(side, null);
        this.side = side;
    }

    @Override
    public void apply(float x, float y, float scale, Rect center, float gessAdapt) {
        // 第一条边进行移动调整
        side.adjustWithin(x, y, center, gessAdapt, scale);

        // 计算其它边需要调整的距离：根据gess的边比例
        // 水平边锚点以TOP, BOTTOM边作为基准，根据比例调整LEFT, RIGHT边距离
        float tempLeft = Side.LEFT.getPosition();
        float tempTop = Side.TOP.getPosition();
        float tempRight = Side.RIGHT.getPosition();
        float tempBottom = Side.BOTTOM.getPosition();

        // gess边长比例
        float heightRatio = Interpolator.scaleDelta(tempTop, tempBottom, scale);
        float widthRatio = tempRight - tempLeft;
        // This is half the gap between the ratio length and the current width. If scaleDelta gives
        // 120 for a width of 100, distanceLR is 10, and the sides receive left - 10 and right +
        // 10.
        float distanceLR = (heightRatio - widthRatio) / 2;

        // 更新LEFT, RIGHT边
        Side.LEFT.shiftBy(tempLeft - distanceLR);
        Side.RIGHT.shiftBy(tempRight + distanceLR);

        // 第二条边，超过界线需调整
        if (Side.LEFT.isBeyondEdge(center, gessAdapt) && !side.canMove(Side.LEFT, center, scale)) {
            float overflow = Side.LEFT.getOverflow(center);
            Side.RIGHT.setPosition(-overflow);
            side.snapTo(scale);
        }

        if (Side.RIGHT.isBeyondEdge(center, gessAdapt) && !side.canMove(Side.RIGHT, center, scale)) {
            float overflow = Side.RIGHT.getOverflow(center);
            Side.LEFT.setPosition(-overflow);
            side.snapTo(scale);
        }
    }
}
