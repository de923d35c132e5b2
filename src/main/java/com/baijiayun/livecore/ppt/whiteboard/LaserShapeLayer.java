package com.baijiayun.livecore.ppt.whiteboard;

/**
 * The laser pointer's layer over a PPT page. The pointer's position comes as a fraction of the
 * page, so the layer needs the size at which the page is drawn and where it starts in the view.
 */
public class LaserShapeLayer {

    /**
     * The drawn page: its size in view pixels and its offset from the view's top left corner.
     * PptPageManager.getLaserBounds and PptWhiteboardController.updateLayerSize fill it in place.
     */
    public static class LayerInfo {
        public int width;
        public int height;
        public int offsetWidth;
        public int offsetHeight;
    }
}
