/*
 * Declares start, stop and release. The nested PptListener receives slide lists, page changes with
 * an animate flag, and the maximum page number.
 */
package live.contract;

import anim.AnimChangeModel;

import app.room.LiveConstants;

import java.util.List;

public interface PptView {
    void release();

    void start();

    void stop();

    public interface PptListener {
        void showPage(AnimChangeModel animChangeModel, boolean animate);

        void setSlides(List<AnimChangeModel> list);

        void setMaxPage(int maxPage);

        @Deprecated
        void setPPTShowWay(LiveConstants.ShowMode showWay);

        void start();
    }
}
