/*
 * Moves the crop rectangle so that its midpoint lands on the touch point, ignoring scale. When a
 * side then passes the limit, the opposite side on the same axis is set from that side's overflow.
 */
package ui.anchor;

import android.graphics.Rect;

import edge.Side;

/**
 * 默认以中心点对齐到指定位置
 */
public class CenterAnchor extends BaseAnchor {

    public CenterAnchor() {
        // It has no sides of its own, so the inherited pair is empty and selectPair plays no part.
        super(null, null);
    }

    @Override
    public void apply(float x, float y, float scale, Rect center, float gessAdapt) {
        adjustEdges(x, y, center, gessAdapt);
    }

    @Override
    public void adjustEdges(float x, float y, Rect center, float gessAdapt) {

        float left = Side.LEFT.getPosition();
        float top = Side.TOP.getPosition();
        float right = Side.RIGHT.getPosition();
        float bottom = Side.BOTTOM.getPosition();

        // 矩形中心点坐标
        float half_width = (left + right) / 2;
        float half_height = (top + bottom) / 2;

        // 计算x, y居中需要移动距离
        float move_x = x - half_width;
        float move_y = y - half_height;

        // 然后更新四条边的位置
        Side.LEFT.setPosition(move_x);
        Side.TOP.setPosition(move_y);
        Side.RIGHT.setPosition(move_x);
        Side.BOTTOM.setPosition(move_y);

        // The else-if corrects only one side per axis: LEFT takes precedence over RIGHT, and TOP
        // over BOTTOM, when both are past the limit.
        if (Side.LEFT.isBeyondEdge(center, gessAdapt)) {
            Side.RIGHT.setPosition(Side.LEFT.getOverflow(center));
        } else if (Side.RIGHT.isBeyondEdge(center, gessAdapt)) {
            Side.LEFT.setPosition(Side.RIGHT.getOverflow(center));
        }

        if (Side.TOP.isBeyondEdge(center, gessAdapt)) {
            Side.BOTTOM.setPosition(Side.TOP.getOverflow(center));
        } else if (Side.BOTTOM.isBeyondEdge(center, gessAdapt)) {
            Side.TOP.setPosition(Side.BOTTOM.getOverflow(center));
        }
    }

}
