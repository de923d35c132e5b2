/*
 * Keeps a paging view and a PptPagerAdapter in step for one PPTView. Between them it holds the
 * current page index, a page limit and several drawing and touch settings. init() has to run
 * first: it builds the pager and the adapter from the PPTView, then installs a page-change
 * listener that writes swiped positions back into currentPage and reports them to the PPTView.
 * Setters forward their values to the adapter or the pager, some only when that object exists, and
 * a few also keep a local copy for their getters. destroy() tears down both objects and drops the
 * view, callback and adapter references.
 */
package app.core2;

import android.graphics.Matrix;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import app.classroom.DocumentPresenter.DocumentItem;
import app.classroom.model.TouchEventWrapper;
import app.model2.ShapeRef;
import app.room.LiveConstants.BoardTool;
import app.room.LiveConstants.ShapeType;
import app.room.LiveConstants.ShowMode;
import logging.LogReporter;

import com.baijiayun.livecore.n_2;
import com.baijiayun.livecore.ppt.PPTView;
import com.baijiayun.livecore.ppt.whiteboard.LaserShapeLayer;
import com.baijiayun.livecore.ppt.whiteboard.WhiteboardView;

import java.util.ArrayList;
import java.util.List;

import listener.EventListener;
import listener.DoubleTapListener;
import ppt.PageView.ShapeSelectListener;

/**
 * 课件管理
 */
public class PptPageManager {
    private PPTView pptView;
    private EventListener pageCallback;
    private DoubleTapListener toolListener;
    private ShowMode shapeType;
    private n_2 viewPager;
    private List<DocumentItem> pageItems;
    private PptPagerAdapter pageAdapter;
    /**
     * Set only by setPageLocked and read only by isLocked; the adapter gets the same flag through
     * setDoubleTapScaleEnable.
     */
    private boolean locked = false;
    private boolean scrollEnabled = true;
    private boolean initialized = true;
    /**
     * Changed by showPage, setCurrentPage and the pager's page-change listener, and used as the
     * index into pageItems by the report, open and load methods.
     */
    public int currentPage = 0;
    /**
     * Starts at Integer.MAX_VALUE and changes only through setPageLimit.
     */
    public int pageLimit = Integer.MAX_VALUE;

    public PptPageManager(PPTView ppt) {
        pptView = ppt;
    }

    /**
     * Needs init() to have created the adapter, because it is called here without a null check.
     */
    public void refresh() {
        pageAdapter.notifyDataSetChanged();
    }

    public void sendInfo(String value) {
        sendPageMessage("", value);
    }

    public void sendPageMessage(String empty, String value) {
        if (pageAdapter != null) {
            pageAdapter.setShapeText(empty, value);
        }
    }

    public void setCurrentPage(int index) {
        // Indexes at or past the end are ignored. pageItems must already have been supplied by
        // setPages.
        if (index >= pageItems.size()) {
            return;
        }
        // The old index is captured before the pager moves, so the comparison below uses the index
        // from before this call.
        int previous = currentPage;
        if (viewPager != null) {
            viewPager.setCurrentItem(index);
        }
        // selectPage runs only on a real change. Example: with currentPage 2, setCurrentPage(2)
        // still moves the pager but skips selectPage, while setCurrentPage(3) calls selectPage(3).
        if (index != previous) {
            pageAdapter.selectPage(index);
        }
        currentPage = index;
    }

    public void setZoom(float value) {
        pageAdapter.setCustomShapeStrokeWidth(value);
    }

    public void setDrawMode(ShapeType shapeType) {
        if (pageAdapter != null) {
            pageAdapter.setCustomShapeType(shapeType);
        }
    }

    public void setScrollEnabled(boolean enable) {
        scrollEnabled = enable;
        if (pageAdapter != null) {
            pageAdapter.setFlipEnable(enable);
        }
    }

    public void setPageLimit(int count) {
        // The value is kept for getPageLimit even when no pager exists yet.
        pageLimit = count;
        if (viewPager != null) {
            viewPager.n4 = count;
        }
    }

    public void setToolListener(DoubleTapListener listener) {
        toolListener = listener;
        if (pageAdapter != null) {
            pageAdapter.setDoubleTapListener(listener);
        }
    }

    public void setDrawStyle(ShapeSelectListener listener) {
        if (pageAdapter != null) {
            pageAdapter.setShapeSelectedListener(listener);
        }
    }

    public void setCallback(EventListener callback) {
        // Kept so getCallback can return it; the adapter receives it as its touch listener only if
        // the adapter already exists.
        pageCallback = callback;
        if (pageAdapter != null) {
            pageAdapter.setTouchListener(pageCallback);
        }
    }

    public void setReadOnly(boolean readonly) {
        if (viewPager != null) {
            viewPager.r4 = readonly;
        }
        // The pager flag is set only when a pager exists, but this adapter call is unguarded, so
        // init() must come first.
        pageAdapter.setShapeEnabled(readonly);
    }

    public void setInteractive(boolean interactive) {
        if (viewPager == null )return;
        viewPager.q4 = interactive;
    }

    public void setEditMode(BoardTool tool) {
        // Shape touch on the pager is switched off for BoardTool.Normal and PPTTouchMode and on
        // for every other tool; the adapter then receives the tool itself.
        viewPager.setShapeTouchEnable(!(tool == BoardTool.Normal || tool == BoardTool.PPTTouchMode));
        pageAdapter.setPptEditMode(tool);
    }

    public void setShapeType(ShowMode mode) {
        // A repeated mode returns early, so the adapter is not called again. Because shapeType
        // starts as null, a first call with null also does nothing.
        if (mode == this.shapeType) return;
        this.shapeType = mode;
        pageAdapter.setPptShowWay(shapeType);
    }

    public void setPenWidth(int value) {
        pageAdapter.setShapeColor(value);
    }

    public void setPenColor(int color) {
        if (pageAdapter != null) {
            pageAdapter.setShapeLineType(color);
        }
    }

    public void setShapeFlag(boolean flag) {
        if (pageAdapter != null) {
            pageAdapter.setPreviewDoc(flag);
        }
    }

    public void setBrightness(float value) {
        pageAdapter.setShapeStrokeWidth(value);
    }

    public void setShowGrid(boolean show) {
        pageAdapter.setZoomable(show);
    }

    public void restoreEditState() {
        // The adapter check also covers the pptView reads, since destroy() clears pptView together
        // with the adapter.
        if (pageAdapter != null) {
            setEditMode(pptView.getPPTEditMode());
            pageAdapter.setCustomShapeType(pptView.getPptShapeType());
        }
    }

    public int getPageCount() {
        return pageItems == null ? 0 : pageItems.size();
    }

    public ShowMode getShapeType() {
        return shapeType;
    }

    public int getPageLimit() {
        return pageLimit;
    }

    /**
     * Fills the layer info with the current page's on-screen size and offset. The page view is
     * found by a tag equal to currentPage, its size is multiplied by the image matrix scale, and
     * the matrix translation becomes the offset. Nothing is written if the pager, the info or the
     * tagged view is missing.
     */
    public void getLaserBounds(LaserShapeLayer.LayerInfo shape) {
        if (viewPager != null && shape != null) {
            WhiteboardView board = viewPager.findViewWithTag(currentPage);
            if (board == null) return;
            shape.width = board.getCurrentWidth();
            shape.height = board.getCurrentHeight();
            Matrix matrix = board.getImageMatrix();
            float[] values = new float[10];
            // getValues fills the first nine slots in row-major order, and the MSCALE and MTRANS
            // constants pick entries from them.
            matrix.getValues(values);
            // The int cast truncates toward zero, so 20.7 becomes 20 and -3.9 becomes -3.
            int dx = (int) values[Matrix.MTRANS_X];
            int dy = (int) values[Matrix.MTRANS_Y];
            float scaleX = values[Matrix.MSCALE_X];
            float scaleY = values[Matrix.MSCALE_Y];
            // Example: a current width of 800 under a scale of 1.5 is reported as 1200, replacing
            // the raw width written above.
            shape.width = ((int) ((float) shape.width * scaleX));
            shape.height = ((int) ((float) shape.height * scaleY));
            shape.offsetWidth = dx;
            shape.offsetHeight = dy;
        }

    }

    public void loadPageUrls(String urlPrefix, List<String> pageUrls) {
        if (pageAdapter != null) {
            pageAdapter.setUrlPrefix(urlPrefix);
            pageAdapter.setPageUrls(pageUrls);
        }
    }

    public void setPages(List<DocumentItem> docItems) {
        // Copies the caller's list so that later changes to it do not shift paging; getPageCount
        // and every bounds check read this copy.
        pageItems = new ArrayList<>(docItems);
        if (pageAdapter != null) {
            pageAdapter.updatePages(pageItems);
            // Shows the stored page again after the adapter gets the new list, so the pager and
            // the adapter land back on currentPage.
            showPage(currentPage);
        }
    }

    public boolean isScrollEnabled() {
        return scrollEnabled;
    }

    public void setTouchEnabled(boolean js) {
        if (pageAdapter != null) {
            // This guard also covers the pager call, because init() creates the pager and the
            // adapter together.
            pageAdapter.setTouchAble(js);
            pageAdapter.applyShapeMode(js);
            viewPager.setShapeTouchEnable(js);
        }
    }

    public void showPage(int index) {
        // 当前为首页时记录初始页码
        if (currentPage == 0) {
            currentPage = index;
            if (viewPager != null) {
                viewPager.m4 = index;
            }
        }
        // Indexes at or past the list size stop here and leave the pager and the adapter where
        // they were.
        if (index >= pageItems.size()) {
            return;
        }
        LogReporter.getInstance().debug("静态课件翻页 " + index);

        if (viewPager != null) {
            viewPager.setCurrentItem(index);
        }
        // The adapter is given the index directly as well as through the pager. currentPage is set
        // last so it matches what both received.
        pageAdapter.setCurrentIndex(index);
        currentPage = index;
    }

    public void destroy() {
        // Page-change listeners are removed before the children are cleared. After this, methods
        // that check for a null pager or adapter do nothing.
        if (viewPager != null) {
            viewPager.clearOnPageChangeListeners();
            viewPager.removeAllViews();
        }
        viewPager = null;
        pptView = null;
        pageCallback = null;
        toolListener = null;
        if (pageAdapter != null) {
            pageAdapter.destroy();
            pageAdapter = null;
        }
    }

    public void reportCurrentPage() {
        // Builds a ShapeRef for the current page and passes it to the adapter's shape view model;
        // an out-of-range index or a null entry is skipped.
        if (currentPage < pageItems.size()) {
            if (pageItems.get(currentPage) != null) {
                ShapeRef shapeRef = new ShapeRef();
                shapeRef.docId = pageItems.get(currentPage).docId;
                // When docId equals "0", the page's rotation value becomes the position; any other
                // docId uses its pageIndex.
                if ("0".equals(pageItems.get(currentPage).docId)) {
                    shapeRef.position = pageItems.get(currentPage).rotation;
                } else {
                    shapeRef.position = pageItems.get(currentPage).pageIndex;
                }
                pageAdapter.getShapeViewModel().onImageReady(shapeRef);
            }
        }
    }

    public void openCurrentPage() {
        if (currentPage < pageItems.size()) {
            if (pageItems.get(currentPage) != null) {
                // Sends the current page's docId and pageIndex to the adapter, under the same
                // range and null checks as reportCurrentPage.
                pageAdapter.sendTextShape(pageItems.get(currentPage).docId, pageItems.get(currentPage).pageIndex);
            }
        }
    }

    /**
     * 清除保存的ppt图案
     */

    public void clearDrawings() {
        if (pageAdapter != null) {
            pageAdapter.clearShapes();
        }
    }

    public void setPageLocked(boolean lock) {
        locked = lock;
        if (pageAdapter != null) {
            pageAdapter.setDoubleTapScaleEnable(lock);
        }
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public EventListener getCallback() {
        return pageCallback;
    }

    public View getView() {
        return viewPager;
    }

    public void nextPage() {
        // Stays on the last page: with 5 pages and currentPage 4, the check 5 < 5 fails and
        // nothing happens.
        if ((currentPage + 1) < pageItems.size()) {
            showPage(currentPage + 1);
        }
    }

    public void prevPage() {
        // Does nothing while on the first page.
        if ((currentPage - 1) >= 0) {
            showPage(currentPage - 1);
        }
    }

    public void init() {
        // The pager is built from the PPTView's context and the adapter from the PPTView itself,
        // so this needs a live pptView and cannot run after destroy().
        viewPager = new n_2(pptView.getContext());
        pageAdapter = new PptPagerAdapter(pptView);
        viewPager.setAdapter(pageAdapter);

        // The listener keeps currentPage in step with swipes. Each selected position is stored,
        // reported to the PPTView and written onto the pager. Scroll progress goes to the PPTView,
        // and the scroll state is written onto the pager.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // 页面切换
                currentPage = position;
                pptView.onPagerSelected(currentPage, "");
                getPagerView(PptPageManager.this).m4 = position;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                getPPTView(PptPageManager.this).onPagerScrolled();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                getPagerView(PptPageManager.this).p4 = state;
            }
        });
    }

    /**
     * These helpers read the manager's fields when an event arrives, not when the listener was
     * created.
     */
    private static PPTView getPPTView(PptPageManager manager) {
        return manager.pptView;
    }

    private static n_2 getPagerView(PptPageManager manager) {
        return manager.viewPager;
    }

    public void resume() {
        if (pageAdapter != null) {
            // Skipped before init() and after destroy().
            pageAdapter.commitShapes();
        }
    }

    public boolean isLocked() {
        return locked;
    }

    public void setPageData(TouchEventWrapper wrapper) {
        // Loads shapes for currentPage from the wrapper; the adapter must already exist.
        pageAdapter.loadShapes(currentPage, wrapper);
    }
}
