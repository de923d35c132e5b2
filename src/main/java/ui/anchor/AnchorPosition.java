/*
 * Maps each of nine drag positions (four corners, four edges and the center) to an anchor
 * strategy, and forwards apply and adjustEdges to that strategy.
 */
package ui.anchor;

import android.graphics.Rect;

import edge.Side;

public enum AnchorPosition {

    /**
     * 锚点位置
     */
    TOP_LEFT(new CornerAnchor(Side.TOP, Side.LEFT)),
    TOP_RIGHT(new CornerAnchor(Side.TOP, Side.RIGHT)),
    BOTTOM_LEFT(new CornerAnchor(Side.BOTTOM, Side.LEFT)),
    BOTTOM_RIGHT(new CornerAnchor(Side.BOTTOM, Side.RIGHT)),
    LEFT(new VerticalEdgeAnchor(Side.LEFT)),
    TOP(new HorizontalEdgeAnchor(Side.TOP)),
    RIGHT(new VerticalEdgeAnchor(Side.RIGHT)),
    BOTTOM(new HorizontalEdgeAnchor(Side.BOTTOM)),
    CENTER(new CenterAnchor());

    /**
     * There is one anchor instance per constant, so any state inside it, such as the side order
     * chosen by selectPair, is shared by every use of that position.
     */
    private BaseAnchor anchor;

    AnchorPosition(BaseAnchor anchor) {
        this.anchor = anchor;
    }


    /**
     * 应用锚点，x, y, gess必须相对同一个坐标系
     */
    public void apply(float x, float y, float scale, Rect center, float gessAdapt) {
        anchor.apply(x, y, scale, center, gessAdapt);
    }

    public void adjustEdges(float x, float y, Rect center, float gessAdapt) {
        anchor.adjustEdges(x, y, center, gessAdapt);
    }
    
}
