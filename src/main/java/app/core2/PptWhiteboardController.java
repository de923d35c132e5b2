/*
 * Drives a PPTView container by creating an animated PPT web view and a whiteboard view, wiring
 * them to each other and to the container, and forwarding drawing, paging, tool, zoom and listener
 * settings to them. bindSession must run first: it stores the room controller, creates the views
 * once, stacks them in the container, registers the whiteboard as the single page view and adds
 * the page arrows. Flip, touch, preview and presenter settings made before binding are held in
 * fields and applied when the views are created; most other setters do nothing while the views are
 * null. currentPage is a position in the document item list, and it drives the arrows, page
 * selection and the ShapeRef messages sent to the document view model.
 */
package app.core2;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.R;
import app.room.LiveConstants;
import app.room.RoomController;
import app.room.RoomPresenter;

import app.util.DensityUtil;

import com.baijiayun.livecore.ppt.PPTView;
import com.baijiayun.livecore.ppt.whiteboard.LaserShapeLayer;
import com.baijiayun.livecore.ppt.whiteboard.WhiteboardView;
import com.baijiayun.livecore.ppt.whiteboard.animppt.LPAnimPPTView;

import app.classroom.model.MediaModel;
import app.classroom.model.TouchEventWrapper;

import ppt.animation.PageChangeEndModel;

import app.classroom.PptEventCallback;
import app.classroom.DocumentPresenter;

import app.model2.ShapeRef;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import androidx.core.content.ContextCompat;

import listener.DoubleTapListener;
import listener.EventListener;

import ppt.PageView;
import ppt.PageViewManager;

import app.ppt2.PptDocManager;

//用于操作白板
public class PptWhiteboardController implements WhiteboardView.OnBoardTouchListener {
    /**
     * Host container: the created views and arrows are added to it, and it is also registered as
     * several of the whiteboard's listeners.
     */
    private PPTView pptView;
    private WhiteboardView whiteboardView;
    /**
     * Taken from pptView in bindSession and reduced to holding only the whiteboard.
     */
    private PageViewManager shapeDispatcher;
    /**
     * Receives page updates and ShapeRef messages; it is null before bindSession and after
     * release, so the send methods must run in between.
     */
    private PptEventCallback docViewModel;
    private LPAnimPPTView animPptView;
    private boolean flipEnabled = true;
    /**
     * Positions used by onPageSelected, onSlide and the send methods index this list, not page
     * numbers within a document.
     */
    private List<DocumentPresenter.DocumentItem> shapeList = new ArrayList<>();
    private RoomController userInfo;
    private ImageView nextArrow;
    private ImageView prevArrow;
    private boolean touchEnabled = true;
    /**
     * Read by createViews and loadLiveUrl, so setPreviewMode must come before bindSession to have
     * any effect.
     */
    private boolean previewMode = false;
    private DoubleTapListener doubleTapListener;
    private EventListener viewTapListener;
    private PptDocManager pptPresenter;
    /**
     * Set by setCurrentDoc through indexOfName, by setCurrentPage and by onPageSelected.
     */
    private int currentPage = 0;
    /**
     * Set only by setCurrentDoc; until then sendDeleteShape and sendWhiteboardData return without
     * sending.
     */
    private PageChangeEndModel pendingDocInfo;

    public PptWhiteboardController(PPTView pptView) {
        this.pptView = pptView;
    }

    /**
     * create btns to display or hide when page up down
     */
    private void addArrowButtons() {
        // Each call creates and adds a new pair of arrows. The -2 sizes are WRAP_CONTENT, and both
        // arrows start fully transparent so they appear only when onSlide raises their alpha.
        prevArrow = new ImageView(pptView.getContext());
        prevArrow.setImageResource(R.drawable.ppt_arrow_prev);
        RelativeLayout.LayoutParams params_pre = new RelativeLayout.LayoutParams(-2, -2);
        params_pre.addRule(RelativeLayout.CENTER_VERTICAL);
        params_pre.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params_pre.leftMargin = DensityUtil.dip2px(pptView.getContext(), 10.0F);
        prevArrow.setAlpha(0);
        prevArrow.setLayoutParams(params_pre);
        //next
        nextArrow = new ImageView(pptView.getContext());
        nextArrow.setImageResource(R.drawable.ppt_arrow_next);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2, -2);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.rightMargin = DensityUtil.dip2px(pptView.getContext(), 10.0F);
        nextArrow.setAlpha(0);
        nextArrow.setLayoutParams(params);
        pptView.addView(prevArrow);
        pptView.addView(nextArrow);

    }

    /**
     * attach ppt and whiteboard views
     */
    private void attachViews() {
        // Depends on createViews having run. Each view is detached first, because adding a view
        // that already has a parent throws.
        if (pptView == null) return;
        if (whiteboardView == null || animPptView == null) return;
        if (whiteboardView.getParent() != null) pptView.removeView(whiteboardView);
        if (animPptView.getParent() != null) pptView.removeView(animPptView);

        pptView.setBackgroundColor(pptView.getPPTBgColor());
        // The animated view is added first so the whiteboard, added after it, is drawn on top and
        // gets touches first; -1 is MATCH_PARENT.
        pptView.addView(animPptView, -1, -1);

        RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
        pptView.addView(whiteboardView, params);
    }


    /**
     * create ppt and whiteboard views
     */
    private void createViews(RoomController userInfo) {
        // Makes creation one-time: a later bindSession, even with a different controller, keeps
        // the views configured by the first call until release clears them.
        if (animPptView != null || whiteboardView != null) return;

        animPptView = new LPAnimPPTView(pptView.getContext(), userInfo);
        animPptView.setPreviewDoc(previewMode);
        whiteboardView = new WhiteboardView(pptView.getContext());
        whiteboardView.setPreviewDoc(previewMode);

        whiteboardView.setH5WebViewConsumeEvent(false);

        // 互相添加监听
        animPptView.setRouterListener(whiteboardView);
        whiteboardView.setAnimPPT(true);
        whiteboardView.setLPAnimRouterListener(animPptView);
        // Needs animPptView to exist already, and reads previewMode, so it must stay after the
        // construction above.
        loadLiveUrl(userInfo);

        // The presenter is linked only if setPresenter was called before binding; otherwise the
        // view receives a null presenter.
        if (pptPresenter != null) {
            pptPresenter.setView(animPptView);
        }
        animPptView.setPPTPresenter(pptPresenter);
        whiteboardView.setTouchAble(touchEnabled);
        whiteboardView.setLpAnimPPTRequestListener(pptView);
        whiteboardView.setOnBoardTouchListener(this);
        whiteboardView.setShapeSendListener(pptView);
        whiteboardView.setOnPageSelectedListener(pptView);
        whiteboardView.setFlipEnable(flipEnabled);
        whiteboardView.setOnWindowSizeListener(pptView);
        whiteboardView.setEnableStudentOperatePaint(userInfo.getPartnerConfig().enableStudentOperatePaint);//设置学生绘制权限
        whiteboardView.setUserRole(userInfo.getCurrentUser().getType());//设置用户角色
        whiteboardView.setBackgroundColor(
                ContextCompat.getColor(pptView.getContext(), R.color.whiteboard_background));
    }

    /**
     * 设置ppt最大页数
     *
     * @param maxPage
     */
    public void setMaxPage(int maxPage) {
        if (whiteboardView != null) {
            whiteboardView.setMaxPage(maxPage);
        }
    }


    /**
     * route update from socket to view
     */
    public void handleDrawEvent(MediaModel mediaRouter) {
        // No null check: this must only be called between bindSession and release.
        whiteboardView.onMediaModelReceived(mediaRouter);
    }

    public void setCurrentDoc(PageChangeEndModel info) {
        // Turns a document id and page into a position in the list; userInfo comes from
        // bindSession, so this throws before binding.
        this.currentPage = userInfo.getDocListVM().indexOfName(info.docId, info.page);
        this.pendingDocInfo = info;
    }

    public void pauseWeb() {
        if (animPptView != null) {
            animPptView.onPause();
        }
    }

    public void stopAnimPpt() {
        if (animPptView != null) {
            animPptView.stopAnimation();
        }

    }

    public void handleShapeEvent(TouchEventWrapper msg) {
        if (whiteboardView != null) whiteboardView.onShapeEventReceived(msg);
    }

    /**
     * notify the shape view model of a page change
     **/
    public void onPageChange(PageChangeEndModel shapeInfo) {
        // For the whiteboard doc "0" the view model receives the item's rotation instead of a
        // page, for example rotation 90 for ("0", 2) versus page 3 for ("abc", 3). The whiteboard
        // item must be in shapeList, because findShape returns null otherwise.
        int rotation = 0;
        if ("0".equals(shapeInfo.docId)) {
            DocumentPresenter.DocumentItem item = findShape(shapeInfo.docId, shapeInfo.page);
            rotation = item.rotation;
            docViewModel.onPageUpdate(shapeInfo.docId, rotation);
        } else {
            docViewModel.onPageUpdate(shapeInfo.docId, shapeInfo.page);
        }
    }

    public void applyRemoteDraw(String action, String sn) {
        if (whiteboardView != null) whiteboardView.onRemoteDraw(action, sn);
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void drawPage(PageChangeEndModel shapeInfo) {
        // Non-whiteboard pages always use rotation 0; only doc "0" takes the rotation stored in
        // its list item.
        int rotation = 0;
        if ("0".equals(shapeInfo.docId)) {
            DocumentPresenter.DocumentItem item = findShape(shapeInfo.docId, shapeInfo.page);
            rotation = item.rotation;
        }
        whiteboardView.gotoPage(shapeInfo.docId, shapeInfo.page, rotation);
    }

    public void setCustomStrokeWidth(float width) {
        if (whiteboardView != null)
            whiteboardView.setCustomShapeStrokeWidth(width);
    }

    public void setCustomShape(LiveConstants.ShapeType type) {
        if (whiteboardView != null)
            whiteboardView.setCustomShapeType(type);
    }

    public void setZoomEnabled(boolean enabled) {
        if (whiteboardView != null) whiteboardView.setZoomable(enabled);
    }

    public void setFlipEnabled(boolean enable) {
        this.flipEnabled = enable;
        if (whiteboardView != null) whiteboardView.setFlipEnable(enable);
    }

    public void setPlayMode(LiveConstants.TeachMode mode) {
        if (whiteboardView != null) whiteboardView.setH5PlayMode(mode);
    }

    public void setH5Ppt(boolean isH5Ppt) {
        if (animPptView != null) animPptView.setIsH5PPT(isH5Ppt);
    }

    public void setDoubleTapListener(DoubleTapListener doubleTapListener) {
        this.doubleTapListener = doubleTapListener;
        if (whiteboardView != null) {
            whiteboardView.setOnDoubleTapListener(doubleTapListener);
        }

    }

    public void setShapeSelectListener(PageView.ShapeSelectListener listener) {
        if (whiteboardView != null) {
            whiteboardView.setOnShapeSelectedListener(listener);
        }
    }

    public void setViewTapListener(EventListener viewTapListener) {
        this.viewTapListener = viewTapListener;
        if (whiteboardView != null) {
            whiteboardView.setOnViewTapListener(viewTapListener);
        }

    }

    public void setPptAuth(boolean isAuth) {
        if (whiteboardView != null) {
            whiteboardView.setPPTAuth(isAuth);
        }
    }

    public void setPptCanState(boolean can) {
        if (animPptView != null) {
            animPptView.setPPTCanState(can);
        }
    }

    public void setPptEditMode(LiveConstants.BoardTool toolType) {
        if (whiteboardView != null) {
            whiteboardView.setPPTEditMode(toolType);
        }
    }

    public void setPageChangeSync(boolean pageChangeSync) {
        //only for assistant to sync pages
        if (userInfo != null && userInfo.getCurrentUser().getType() == LiveConstants.UserRole.Assistant) {
            if (animPptView != null) {
                animPptView.setPageChangeSync(pageChangeSync);
            }
        }

    }


    public void setShapeColor(int newColor) {
        if (whiteboardView != null) {
            whiteboardView.setShapeColor(newColor);
        }
    }

    public void setTextSize(int textSize) {
        if (whiteboardView != null) {
            whiteboardView.setPaintTextSize(textSize);
        }
    }

    public void setPreviewMode(boolean enable) {
        this.previewMode = enable;
    }

    @Override
    public void onSlide(boolean isLeft, int alpha) {
        // The alpha comes from the whiteboard while it is being dragged. The previous arrow stays
        // hidden on position 0, and the next arrow stays hidden once currentPage reaches
        // pptView.getMaxPage(). The arrows must already exist.
        if (isLeft) {
            if (currentPage > 0) prevArrow.setAlpha(alpha);
        } else {
            if (currentPage < pptView.getMaxPage())
                nextArrow.setAlpha(alpha);
        }
    }

    public void setStrokeWidth(float width) {
        if (whiteboardView != null) {
            whiteboardView.setShapeStrokeWidth(width);
        }
    }

    @Override
    public void onSlideEnd() {
        // Hidden with alpha rather than visibility, so the choice made in setArrowsVisible
        // survives between slides.
        prevArrow.setAlpha(0);
        nextArrow.setAlpha(0);
    }

    public void setFileChooseListener(PPTView.OnFileChooseListener listener) {
        if (animPptView != null) {
            animPptView.setWebViewOpenFileChooseListener(listener);
        }
    }

    public void syncEditMode() {
        if (whiteboardView != null) {
            whiteboardView.setPPTEditMode(pptView.getPPTEditMode());
            whiteboardView.setCustomShapeType(pptView.getPptShapeType());
        }
    }

    public int getShapeCount() {
        if (shapeList == null) {
            return 0;
        }
        return shapeList.size();
    }

    public void bindSession(RoomController userInfo) {
        this.userInfo = userInfo;

        // Order matters: attachViews returns early unless createViews has built both views, and
        // the dispatcher must be fetched before it is cleared.
        createViews(userInfo);
        shapeDispatcher = pptView.getShapeDispatcher();
        attachViews();
        shapeDispatcher.clearViews();
        shapeDispatcher.setSingleMode(true);
        shapeDispatcher.addView(whiteboardView);
        docViewModel = pptView.getShapeVM();
        addArrowButtons();
    }

    public void updateLayerSize(LaserShapeLayer.LayerInfo layer) {
        // Fills the caller's layer in place; if either value is null, the layer is left unchanged.
        if (whiteboardView != null && layer != null) {
            layer.width = whiteboardView.getCurrentWidth();
            layer.height = whiteboardView.getCurrentHeight();
            layer.offsetWidth = whiteboardView.getOffsetWidth();
            layer.offsetHeight = whiteboardView.getOffsetHeight();
        }
    }


    public void setPresenter(PptDocManager pptPresenter) {
        this.pptPresenter = pptPresenter;
    }

    public void setShapes(List<DocumentPresenter.DocumentItem> items) {
        // Copies the list, so later changes to the caller's list are not seen here; a null
        // argument throws.
        this.shapeList = new ArrayList<>(items);
    }

    /**
     * callback when selecting ppt/whiteboard page.
     *
     * @param currentIsPPT 当前是否是ppt
     * @param position     滑动位置
     */
    public void onPageSelected(boolean currentIsPPT, int position) {
        // Positions outside the list are ignored, for example position 5 in a list of 5.
        if (position >= shapeList.size() || position < 0) {
            return;
        }
        // For a whiteboard, selecting the current position again is a no-op. For a PPT, navigation
        // always happens and also moves the animated view.
        if (!currentIsPPT) {
            //选择的仍然是当前ppt或者白板，不做操作
            if (whiteboardView == null
                    || shapeList.get(position) == null
                    || position == currentPage) {
                return;
            }
        }

        DocumentPresenter.DocumentItem item = shapeList.get(position);
        whiteboardView.gotoPage(item.docId, item.pageIndex, item.rotation);
        currentPage = position;
        if (currentIsPPT) {
            animPptView.gotoPage(item.docId, item.pageIndex);
        }

    }

    /**
     * 从文档列表中找到文档文档的item
     *
     * @param docId docId
     * @param page  page
     * @return item
     */
    public DocumentPresenter.DocumentItem findShape(String docId, int page) {
        // Linear search that returns the first item matching both doc id and page index, or null.
        // docId must not be null because equals is called on it.
        DocumentPresenter.DocumentItem documentItem = null;
        for (DocumentPresenter.DocumentItem item : shapeList) {
            if (docId.equals(item.docId) && page == item.pageIndex) {
                documentItem = item;
                break;
            }
        }
        return documentItem;
    }

    /**
     * 根据用户信息加载白板页面
     *
     * @param userInfo 用户信息
     */
    public void loadLiveUrl(RoomController userInfo) {
        try {
            String avatar =
                    userInfo.getCurrentUser().getAvatar();
            // URLEncoder.encode throws on null, so a null avatar becomes an empty string.
            if (TextUtils.isEmpty(avatar)) avatar = "";

            boolean canPage;
            // Students and visitors in OneOnOne or Multi rooms get can_page=0; for example a
            // teacher in OneOnOne, or a student in any other layout, gets 1.
            if ((userInfo.getRoomType()
                    == LiveConstants.RoomLayout.OneOnOne
                    || userInfo.getRoomType()
                    == LiveConstants.RoomLayout.Multi)
                    && (userInfo.getCurrentUser().getType()
                    == LiveConstants.UserRole.Student
                    || userInfo.getCurrentUser().getType()
                    == LiveConstants.UserRole.Visitor)) {
                canPage = false;
            } else {
                canPage = true;
            }

            LiveConstants.UserRole role = userInfo.getCurrentUser().getType();

            // Avatar and name are URL-encoded as UTF-8, while token and number are appended as
            // they are. The cast requires userInfo to be a RoomPresenter.
            String url =
                    LiveConstants.WHITEBOARD_URL
                            .concat("?class_id=")
                            .concat(String.valueOf(userInfo.getRoomId()))
                            .concat("&token=")
                            .concat(((RoomPresenter) userInfo).getToken())
                            .concat("&user_avatar=")
                            .concat(URLEncoder.encode(avatar, "UTF-8"))
                            .concat("&user_name=")
                            .concat(URLEncoder.encode(userInfo.getCurrentUser().getName(), "UTF-8"))
                            .concat("&user_number=")
                            .concat(userInfo.getCurrentUser().getNumber())
                            .concat("&user_type=")
                            .concat(String.valueOf(role.getCode()))
                            .concat("&user_group=")
                            .concat(String.valueOf(userInfo.getCurrentUser().getGroup()))
                            .concat("&can_page=")
                            .concat(String.valueOf(canPage ? 1 : 0))
                            .concat("&is_preview=")
                            .concat(String.valueOf(previewMode ? 1 : 0));
            if (userInfo.getRoomExtension() != null) {
                url = url.concat("&whiteboard_color=")
                        .concat(URLEncoder.encode(userInfo.getRoomExtension().url, "UTF-8"));
            }
            // has_whiteboard=0 is added only when the container reports a non-empty PC doc id.
            if (!TextUtils.isEmpty(pptView.getPCDocId())) {
                url = url.concat("&has_whiteboard=0");
            }
            animPptView.loadPptUrl(url);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    public void setArrowsVisible(boolean show) {
        // Does nothing before the first bindSession, while the arrows are still null.
        if (show) {
            if (prevArrow != null && nextArrow != null) {
                prevArrow.setVisibility(View.VISIBLE);
                nextArrow.setVisibility(View.VISIBLE);
            }
        } else {
            if (prevArrow != null && nextArrow != null) {
                prevArrow.setVisibility(View.GONE);
                nextArrow.setVisibility(View.GONE);
            }
        }
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
        if (whiteboardView != null) {
            whiteboardView.setTouchAble(enabled);
        }
    }

    /**
     * 释放
     */
    public void release() {
        // The views are destroyed and the fields cleared, so a later bindSession builds new views.
        // userInfo, shapeList, currentPage and pendingDocInfo are kept.
        if (animPptView != null) {
            animPptView.onDestroyView();
        }
        animPptView = null;
        if (whiteboardView != null) {
            whiteboardView.destroy();
        }
        whiteboardView = null;
        nextArrow = null;
        prevArrow = null;
        if (shapeDispatcher != null) {
            shapeDispatcher.release();
        }
        shapeDispatcher = null;
        docViewModel = null;
        if (pptPresenter != null) {
            pptPresenter.setView(null);
        }
    }

    public void sendDeleteShape() {
        if (pendingDocInfo == null) return;
        ShapeRef imageInfo = new ShapeRef();
        // Relative mode copies the pending doc and page directly. Otherwise the item at
        // currentPage is used, and a whiteboard item sends its rotation as the position, as
        // onPageChange does. If neither branch applies, an empty ShapeRef is still sent.
        if (pendingDocInfo.useRelativePage) {
            imageInfo.docId = pendingDocInfo.docId;
            imageInfo.position = pendingDocInfo.page;
        } else if (currentPage < shapeList.size()
                && shapeList.get(currentPage) != null) {
            imageInfo.docId = shapeList.get(currentPage).docId;
            if ("0".equals(shapeList.get(currentPage).docId)) {
                //白板
                imageInfo.position = shapeList.get(currentPage).rotation;
            } else {
                imageInfo.position = shapeList.get(currentPage).pageIndex;
            }
        }
        docViewModel.onImageReady(imageInfo);
    }

    public void sendWhiteboardData() {
        if (whiteboardView == null || pendingDocInfo == null) return;
        String shapeId = whiteboardView.getSelectedShapeId();
        // Nothing is sent unless a shape is selected on the whiteboard.
        if (TextUtils.isEmpty(shapeId)) return;
        ShapeRef imageInfo = new ShapeRef();
        imageInfo.docId = pendingDocInfo.docId;
        imageInfo.shapeId = shapeId;
        if (pendingDocInfo.useRelativePage) {
            imageInfo.position = pendingDocInfo.page;
        } else {
            // In absolute mode an invalid currentPage aborts the send, and the doc id is replaced
            // by the list item's id. Unlike sendDeleteShape, a whiteboard item sends its pageIndex
            // here, not its rotation.
            if (currentPage >= shapeList.size()
                    || shapeList.get(currentPage) == null) return;
            imageInfo.docId = shapeList.get(currentPage).docId;
            imageInfo.position = shapeList.get(currentPage).pageIndex;
        }
        docViewModel.onImageCleared(imageInfo);
    }

    public void clearWhiteboard() {
        if (whiteboardView != null) {
            whiteboardView.clearShapes();
        }
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public DoubleTapListener getDoubleTapListener() {
        return doubleTapListener;
    }

    public EventListener getViewTapListener() {
        return viewTapListener;
    }

    public void zoomIn() {
        // Neither zoom method checks for null, so they must only be called while the views exist.
        whiteboardView.zoomIn();
    }

    public void zoomOut() {
        whiteboardView.zoomOut();
    }

    public void resetView() {
        if (whiteboardView != null) {
            whiteboardView.resetZoom();
        }
    }
}
