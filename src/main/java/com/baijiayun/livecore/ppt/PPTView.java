package com.baijiayun.livecore.ppt;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import app.R;
import app.classroom.DocumentPresenter;
import app.classroom.PptEventCallback;
import app.classroom.PptPresenter;
import app.classroom.model.Document;
import app.classroom.model.RoomInfo;
import app.core2.PptPageManager;
import app.core2.PptRenderState;
import app.core2.PptWhiteboardController;
import app.model2.DocPageState;
import app.model2.PageStepMessage;
import app.model2.ShapeRef;
import app.ppt2.PptDocManager;
import app.room.LiveConstants;
import app.room.RoomController;
import app.room.RoomPresenter;

import com.baijiayun.livecore.ppt.whiteboard.LaserShapeLayer;
import com.baijiayun.livecore.ppt.whiteboard.WhiteboardView;

import java.util.ArrayList;
import java.util.List;

import ppt.PageViewManager;
import ppt.animation.PageChangeEndModel;

/**
 * The room's PPT area: the documents' pages with the whiteboard over each page. Static documents
 * and the whiteboard are paged by PptPageManager (one WhiteboardView per page image); an animated
 * or H5 document plays in an LPAnimPPTView with one WhiteboardView over it (PptWhiteboardController).
 * attachLiveRoom starts it: the room's page presenter then feeds the page list and page changes,
 * and the whiteboard view model the shapes.
 */
public class PPTView extends RelativeLayout implements PptPresenter.PptViewListener,
        WhiteboardView.ShapeSendListener, WhiteboardView.OnPageSelectedListener,
        WhiteboardView.OnWindowSizeListener, WhiteboardView.LPAnimPPTRequestListener {

    /**
     * Opens the file chooser that an H5 document asks for; returns whether it will answer the
     * callback.
     */
    public interface OnFileChooseListener {
        boolean onShowFileChooser(ValueCallback<Uri[]> callback, WebChromeClient.FileChooserParams params);
    }

    /**
     * Told how each page image load ends, with the image's address.
     */
    public interface DocImageListener {
        void onImageLoaded(String url);

        void onImageLoadFailed(String url);
    }

    private RoomController liveRoom;
    private PageViewManager shapeDispatcher;
    private PptEventCallback shapeVM;
    private PptPresenter pagePresenter;
    private PptPageManager pageManager;
    private PptWhiteboardController whiteboardController;
    private PptDocManager animDocManager;
    private PptRenderState renderState = PptRenderState.NOT_INIT;
    private List<DocumentPresenter.DocumentItem> docList = new ArrayList<>();
    private LiveConstants.BoardTool editMode = LiveConstants.BoardTool.Normal;
    private LiveConstants.ShapeType shapeType;
    private LiveConstants.ShowMode showWay;
    private boolean pptAuth;
    private int maxPage = Integer.MAX_VALUE;
    private final int bgColor;
    /**
     * The animated document shown, or null while the static pages are shown.
     */
    private String pcDocId;
    /**
     * Where the room is: the doc and page of its last page change.
     */
    private String roomDocId;
    private int roomPage = -1;
    private PageChangeEndModel animPage;
    private DocImageListener docImageListener;
    private final LaserShapeLayer.LayerInfo laserLayer = new LaserShapeLayer.LayerInfo();

    public PPTView(Context context) {
        this(context, null);
    }

    public PPTView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bgColor = ContextCompat.getColor(context, R.color.whiteboard_background);
        setBackgroundColor(bgColor);
    }

    /**
     * Binds the view to the room (a RoomPresenter) and starts it: the static pages first, then
     * whatever the page presenter reports.
     */
    public void attachLiveRoom(RoomController room) {
        this.liveRoom = room;
        shapeDispatcher = new PageViewManager();
        shapeVM = room.getWhiteboardVM(shapeDispatcher);
        switchRender(PptRenderState.STATIC, null);
        pagePresenter = ((RoomPresenter) room).createPageViewVM(this);
        pagePresenter.start();
        onPageListUpdated(room.getDocListVM().getEvents());
        PageStepMessage current = room.getDocListVM().getSettings();
        if (current != null && current.docId != null) {
            onDocChanged(current, false);
        }
    }

    /**
     * Stops the presenter and drops the pages and web page.
     */
    public void onDestroy() {
        if (pagePresenter != null) {
            pagePresenter.release();
            pagePresenter = null;
        }
        releaseRender();
        renderState = PptRenderState.NOT_INIT;
        if (shapeDispatcher != null) {
            shapeDispatcher.release();
        }
        removeAllViews();
        shapeVM = null;
        liveRoom = null;
    }

    // ---- render modes ----

    /**
     * An animated (or H5) document plays in the web page unless the partner turned PPT
     * animation off; the whiteboard and other documents use the static pages.
     */
    private boolean isAnimDoc(String docId) {
        if (TextUtils.isEmpty(docId) || "0".equals(docId) || liveRoom == null) return false;
        if (liveRoom.getPartnerConfig() != null && liveRoom.getPartnerConfig().disableAppLivePptAnimation == 1) {
            return false;
        }
        Document doc = liveRoom.getDocListVM().findTask(docId);
        return doc != null && (!TextUtils.isEmpty(doc.pptUrl) || (doc.pageInfo != null && doc.pageInfo.isH5Doc));
    }

    private void releaseRender() {
        if (pageManager != null) {
            pageManager.destroy();
            pageManager = null;
        }
        if (whiteboardController != null) {
            whiteboardController.release();
            whiteboardController = null;
        }
        if (animDocManager != null) {
            animDocManager.destroy();
            animDocManager = null;
        }
        pcDocId = null;
        animPage = null;
        removeAllViews();
    }

    /**
     * Shows the static pages, or the animated document docId. The edit settings carry over.
     */
    private void switchRender(PptRenderState state, String docId) {
        if (state == renderState && (state != PptRenderState.ANIM || TextUtils.equals(docId, pcDocId))) {
            return;
        }
        releaseRender();
        renderState = state;
        if (state == PptRenderState.STATIC) {
            pageManager = new PptPageManager(this);
            pageManager.init();
            addView(pageManager.getView(), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            pageManager.setPageLimit(maxPage);
            pageManager.setPages(docList);
            pageManager.restoreEditState();
            if (showWay != null) {
                pageManager.setShapeType(showWay);
            }
        } else if (state == PptRenderState.ANIM) {
            pcDocId = docId;
            Document doc = liveRoom.getDocListVM().findTask(docId);
            animDocManager = new PptDocManager(liveRoom);
            animDocManager.setDocId(docId);
            whiteboardController = new PptWhiteboardController(this);
            whiteboardController.setPresenter(animDocManager);
            whiteboardController.setShapes(docList);
            whiteboardController.bindSession(liveRoom);
            whiteboardController.setH5Ppt(doc != null && doc.pageInfo != null && doc.pageInfo.isH5Doc);
            whiteboardController.setMaxPage(maxPage);
            whiteboardController.setPptAuth(pptAuth);
            whiteboardController.syncEditMode();
        }
    }

    // ---- PptViewListener: the room's pages ----

    @Override
    public void onDocChanged(PageStepMessage message, boolean isLive) {
        if (liveRoom == null || message == null) return;
        roomDocId = message.docId;
        roomPage = message.page;
        int index = liveRoom.getDocListVM().indexOfName(message.docId, message.page);
        if (isAnimDoc(message.docId)) {
            switchRender(PptRenderState.ANIM, message.docId);
            whiteboardController.setCurrentPage(index);
        } else {
            switchRender(PptRenderState.STATIC, null);
            pageManager.showPage(index);
        }
    }

    /**
     * The static pages have no steps; the animated page plays its steps itself.
     */
    @Override
    public void onStepChanged(int step, boolean isFinish, boolean hasAnimation) {
    }

    @Override
    public void onPageListUpdated(List<DocumentPresenter.DocumentItem> list) {
        docList = list == null ? new ArrayList<>() : new ArrayList<>(list);
        if (pageManager != null) {
            pageManager.setPages(docList);
        }
        if (whiteboardController != null) {
            whiteboardController.setShapes(docList);
        }
    }

    /**
     * The last page the user may turn to.
     */
    @Override
    public void setMaxPage(int maxPage) {
        this.maxPage = maxPage;
        if (pageManager != null) {
            pageManager.setPageLimit(maxPage);
        }
        if (whiteboardController != null) {
            whiteboardController.setMaxPage(maxPage);
        }
    }

    @Override
    public void setPPTShowWay(LiveConstants.ShowMode mode) {
        this.showWay = mode;
        if (pageManager != null && mode != null) {
            pageManager.setShapeType(mode);
        }
    }

    /**
     * The page limit that the teacher's client sets, applied like setMaxPage.
     */
    @Override
    public void setPCMaxPage(int maxPage) {
        setMaxPage(maxPage);
    }

    // ---- the static pager ----

    /**
     * The user turned the pager to position: the room is asked to show that page (docId, or the
     * item's own when empty), unless it shows it already.
     */
    public void onPagerSelected(int position, String docId) {
        if (position < 0 || position >= docList.size() || docList.get(position) == null) return;
        DocumentPresenter.DocumentItem item = docList.get(position);
        String targetDoc = TextUtils.isEmpty(docId) ? item.docId : docId;
        if (TextUtils.equals(targetDoc, roomDocId) && item.pageIndex == roomPage) return;
        if (pagePresenter != null) {
            pagePresenter.setDocPage(targetDoc, item.pageIndex);
        }
    }

    /**
     * While the pager moves, the pages drop their zoom and any unfinished drawing.
     */
    public void onPagerScrolled() {
        if (pageManager != null) {
            pageManager.resume();
        }
    }

    // ---- page views ----

    /**
     * A shape drawn here goes to the room: a laser point as a laser, others as an added shape.
     */
    @Override
    public void onShapeSend(String docId, int page, RoomInfo shape) {
        if (shapeVM == null || shape == null) return;
        DocPageState state = new DocPageState();
        state.docId = docId;
        state.page = page;
        state.pageInfo = shape;
        if (shape.getRole() == LiveConstants.ShapeType.Point) {
            shapeVM.onDocLoaded(state);
        } else {
            shapeVM.onStepUpdate(state, 0);
        }
    }

    @Override
    public void onShapeDelete(String docId, int page, String shapeId) {
        if (shapeVM == null) return;
        shapeVM.onImageCleared(new ShapeRef(docId, page, shapeId));
    }

    /**
     * A swipe on a page asks for the page at index of the page list.
     */
    @Override
    public void onPageSelected(int index, String docId, int page) {
        if (pageManager != null) {
            pageManager.setCurrentPage(index);
        } else if (whiteboardController != null) {
            whiteboardController.onPageSelected(false, index);
            if (pagePresenter != null) {
                pagePresenter.setDocPage(docId, page);
            }
        }
    }

    /**
     * A page was sized: the laser layer is measured again.
     */
    @Override
    public void onWindowSizeChanged(int width, int height) {
        if (pageManager != null) {
            pageManager.getLaserBounds(laserLayer);
        } else if (whiteboardController != null) {
            whiteboardController.updateLayerSize(laserLayer);
        }
    }

    /**
     * A swipe over the animated document asks the room for its next or previous page.
     */
    @Override
    public void onAnimPPTPageRequest(boolean next) {
        if (animPage == null || pagePresenter == null) return;
        if (next ? !animPage.hasNextPage : !animPage.hasPrevPage) return;
        pagePresenter.setDocPage(animPage.docId, next ? animPage.page + 1 : animPage.page - 1);
    }

    /**
     * The animated page shows another page: the whiteboard's page follows it.
     */
    public void onAnimPageChangeEnd(PageChangeEndModel model) {
        animPage = model;
        if (whiteboardController != null) {
            whiteboardController.setCurrentDoc(model);
            whiteboardController.onPageChange(model);
        }
    }

    // ---- tools ----

    public void setPPTEditMode(LiveConstants.BoardTool tool) {
        this.editMode = tool;
        if (pageManager != null) {
            pageManager.setEditMode(tool);
        }
        if (whiteboardController != null) {
            whiteboardController.setPptEditMode(tool);
        }
    }

    /**
     * The shape tool; a shape switches the pages to drawing it.
     */
    public void setPptShapeType(LiveConstants.ShapeType type) {
        this.shapeType = type;
        if (type != null) {
            this.editMode = LiveConstants.BoardTool.ShapeMode;
        }
        if (pageManager != null) {
            pageManager.setDrawMode(type);
        }
        if (whiteboardController != null) {
            whiteboardController.setCustomShape(type);
            whiteboardController.setPptEditMode(editMode);
        }
    }

    /**
     * Whether a student may draw on the pages (the teacher's authorisation).
     */
    public void setPPTAuth(boolean auth) {
        this.pptAuth = auth;
        if (shapeDispatcher != null) {
            shapeDispatcher.applyPPTAuth(auth);
        }
        if (whiteboardController != null) {
            whiteboardController.setPptAuth(auth);
        }
    }

    public void setDocImageListener(DocImageListener listener) {
        this.docImageListener = listener;
    }

    // ---- state for the page views and the room screen ----

    public RoomController getLiveRoom() {
        return liveRoom;
    }

    public PageViewManager getShapeDispatcher() {
        return shapeDispatcher;
    }

    public PptEventCallback getShapeVM() {
        return shapeVM;
    }

    /**
     * Where the page image loads are reported; null when nobody listens.
     */
    public DocImageListener getDocListVM() {
        return docImageListener;
    }

    public LiveConstants.BoardTool getPPTEditMode() {
        return editMode;
    }

    public LiveConstants.ShapeType getPptShapeType() {
        return shapeType;
    }

    public boolean getPPTAuth() {
        return pptAuth;
    }

    public int getPPTBgColor() {
        return bgColor;
    }

    public int getMaxPage() {
        return maxPage;
    }

    public String getPCDocId() {
        return pcDocId;
    }

    /**
     * The current page's drawn size and offset, as last measured.
     */
    public LaserShapeLayer.LayerInfo getLaserLayer() {
        return laserLayer;
    }

    public boolean hasPPT() {
        return liveRoom != null && !docList.isEmpty();
    }

    public boolean isPPTVisible() {
        return isShown();
    }

    /**
     * Whether the view fills the whole window.
     */
    public boolean isPPTFullscreen() {
        return getWidth() >= getRootView().getWidth() && getHeight() >= getRootView().getHeight();
    }

    /**
     * true while an animated document plays.
     */
    public boolean getPPTMode() {
        return renderState == PptRenderState.ANIM;
    }
}
