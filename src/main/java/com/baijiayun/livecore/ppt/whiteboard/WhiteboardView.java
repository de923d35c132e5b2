package com.baijiayun.livecore.ppt.whiteboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

import app.classroom.model.MediaModel;
import app.classroom.model.RoomInfo;
import app.classroom.model.TouchEventWrapper;
import app.core2.GestureListener;
import app.core2.TouchGestureHandler;
import app.core2.ViewPostHelper;
import app.room.LiveConstants;
import app.shape.BaseShape;
import app.shape.PenStroke;
import app.shape.PointMarker;
import app.util.GsonUtils;

import com.baijiayun.livecore.models.LPPointF;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import drawing.DrawHelper;
import drawing.ShapeConverter;
import gesture.OnScaleChangedListener;
import listener.DoubleTapListener;
import listener.EventListener;
import model.ShapeModel;
import ppt.PageView;

/**
 * One page of a document or of the whiteboard: the page image with the page's shapes drawn over
 * it. Shapes are kept in page pixels of currentWidth x currentHeight starting at the offsets; with
 * an image they are drawn through the image matrix, without one (the overlay on an animated PPT)
 * in view pixels. Shape data that arrives before the page has a size is kept raw and converted
 * once the size is known.
 */
public class WhiteboardView extends ImageView implements PageView {

    /**
     * Where whiteboard (docId "0") page images come from: a is the URL prefix, b the page URL.
     */
    public static class d_2 {
        public String a;
        public String b;
    }

    /**
     * Told while a horizontal drag may turn the page: alpha 0..255 grows with the drag distance.
     */
    public interface OnBoardTouchListener {
        void onSlide(boolean isLeft, int alpha);

        void onSlideEnd();
    }

    /**
     * Receives the shapes drawn or erased on this page, to be sent to the room. A drawn shape comes
     * as the shape object of a shape_add message (DocPageState.pageInfo), made by
     * ShapeConverter.toShapeData.
     */
    public interface ShapeSendListener {
        void onShapeSend(String docId, int page, RoomInfo shape);

        void onShapeDelete(String docId, int page, String shapeId);
    }

    /**
     * Told when a swipe on this page asks for another page (its pager index, docId and page).
     */
    public interface OnPageSelectedListener {
        void onPageSelected(int index, String docId, int page);
    }

    public interface OnWindowSizeListener {
        void onWindowSizeChanged(int width, int height);
    }

    /**
     * Asked to step an animated PPT forwards or backwards when a swipe turns its page.
     */
    public interface LPAnimPPTRequestListener {
        void onAnimPPTPageRequest(boolean next);
    }

    /**
     * Gets the touches the whiteboard does not use while the H5 page consumes events.
     */
    public interface LPAnimRouterListener {
        boolean onRouteTouchEvent(MotionEvent event);
    }

    private static final float MAX_SCALE = 4.0f;
    private static final float SCALE_STEP = 1.5f;
    /**
     * A horizontal drag longer than this (in view pixels) turns the page.
     */
    private static final int FLIP_DISTANCE = 200;

    /**
     * Index of the page URL (of the page's backup hosts) the image is loaded from.
     */
    public int urlIndex;
    /**
     * Set once the larger image for a zoomed page has been asked for.
     */
    public boolean highResLoaded;

    private String docId;
    private int page;
    private int rotation;
    private int currentIndex;
    private int maxPage;
    private int currentWidth;
    private int currentHeight;
    private int offsetWidth;
    private int offsetHeight;
    private String pageData = "";
    private String fileId;
    /**
     * The whiteboard a file page is shown on (see setFilePair).
     */
    private String whiteboardId;

    private final List<BaseShape> shapes = new ArrayList<>();
    private final List<RoomInfo> pendingShapes = new ArrayList<>();
    private final List<RoomInfo> pendingAppends = new ArrayList<>();
    private BaseShape drawingShape;
    private BaseShape selectedShape;

    private LiveConstants.BoardTool editMode = LiveConstants.BoardTool.Normal;
    private LiveConstants.ShapeType customShapeType = LiveConstants.ShapeType.Doodle;
    private LiveConstants.UserRole userRole = LiveConstants.UserRole.Student;
    private LiveConstants.TeachMode h5PlayMode = LiveConstants.TeachMode.None;
    private int shapeColor = Color.RED;
    private float shapeStrokeWidth = 4.0f;
    private float customShapeStrokeWidth = 4.0f;
    private int paintTextSize = 24;
    private boolean touchAble = true;
    private boolean flipEnable = true;
    private boolean zoomable = true;
    private boolean doubleTapScaleEnable = true;
    private boolean pptAuth;
    private boolean studentPaintEnabled;
    private boolean showPaintOwner;
    private boolean previewDoc;
    private boolean active = true;
    private boolean animPPT;
    private boolean h5ConsumeEvent;
    private float scale = 1.0f;

    private OnBoardTouchListener boardTouchListener;
    private ShapeSendListener shapeSendListener;
    private OnPageSelectedListener pageSelectedListener;
    private OnWindowSizeListener windowSizeListener;
    private LPAnimPPTRequestListener animPPTRequestListener;
    private LPAnimRouterListener animRouterListener;
    private OnScaleChangedListener scaleChangedListener;
    private DoubleTapListener doubleTapListener;
    private EventListener viewTapListener;
    private ShapeSelectListener shapeSelectListener;
    private Target<?> target;

    private final GestureDetector gestureDetector;
    /**
     * Pinch zoom, and the drag and fling that move a zoomed page (see ZoomGestures).
     */
    private final TouchGestureHandler zoomGestureHandler;
    private final Paint ownerPaint;
    private float downX;
    private float downY;
    private boolean sliding;

    public WhiteboardView(Context context) {
        this(context, null);
    }

    public WhiteboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        ownerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ownerPaint.setColor(Color.GRAY);
        ownerPaint.setTextSize(paintTextSize);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (viewTapListener != null) {
                    viewTapListener.onViewTap(WhiteboardView.this, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (doubleTapScaleEnable && zoomable) {
                    applyScale(scale > 1.0f ? 1.0f : scale * SCALE_STEP, e.getX(), e.getY());
                }
                if (doubleTapListener != null) {
                    doubleTapListener.onDoubleTap(e);
                }
                return true;
            }
        });
        zoomGestureHandler = new TouchGestureHandler(context, new ZoomGestures());
    }

    // ---- page identity and size ----

    /**
     * Shows another page in this (recycled) view; the shapes of the old page are dropped.
     */
    public void bindPage(String docId, int page, int rotation) {
        this.docId = docId;
        this.page = page;
        this.rotation = rotation;
        clearPage();
    }

    /**
     * Moves the view to the given page; nothing changes when it shows that page already.
     */
    public void gotoPage(String docId, int page, int rotation) {
        if (TextUtils.equals(this.docId, docId) && this.page == page && this.rotation == rotation) {
            return;
        }
        bindPage(docId, page, rotation);
    }

    @Override
    public String getDocId() {
        return docId;
    }

    @Override
    public int getPage() {
        return page;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public void setMaxPage(int maxPage) {
        this.maxPage = maxPage;
    }

    @Override
    public int getCurrentWidth() {
        return currentWidth;
    }

    @Override
    public int getCurrentHeight() {
        return currentHeight;
    }

    @Override
    public int getOffsetWidth() {
        return offsetWidth;
    }

    @Override
    public int getOffsetHeight() {
        return offsetHeight;
    }

    public void setCurrentWidth(int width) {
        this.currentWidth = width;
        convertPending();
    }

    public void setCurrentHeight(int height) {
        this.currentHeight = height;
        convertPending();
    }

    /**
     * Sizes the page to width x height, moving and scaling the shapes already on it. Without an
     * image the page is centred in the view.
     */
    @Override
    public void resizeTo(int width, int height) {
        int oldWidth = currentWidth;
        int oldHeight = currentHeight;
        int oldOffsetX = offsetWidth;
        int oldOffsetY = offsetHeight;
        if (getDrawable() == null) {
            offsetWidth = Math.max(0, (getWidth() - width) / 2);
            offsetHeight = Math.max(0, (getHeight() - height) / 2);
        } else {
            offsetWidth = 0;
            offsetHeight = 0;
        }
        rescaleShapes(oldWidth, oldHeight, oldOffsetX, oldOffsetY, width, height);
        currentWidth = width;
        currentHeight = height;
        convertPending();
        if (windowSizeListener != null) {
            windowSizeListener.onWindowSizeChanged(width, height);
        }
        invalidate();
    }

    /**
     * The page image was swapped for one of another size: the shapes follow it.
     */
    public void updateImageSize(int width, int height) {
        rescaleShapes(currentWidth, currentHeight, offsetWidth, offsetHeight, width, height);
        currentWidth = width;
        currentHeight = height;
        convertPending();
        invalidate();
    }

    public void onImageReady() {
        convertPending();
        invalidate();
    }

    private void rescaleShapes(int oldWidth, int oldHeight, int oldOffsetX, int oldOffsetY, int width, int height) {
        if (oldWidth <= 0 || oldHeight <= 0 || (oldWidth == width && oldHeight == height)) {
            return;
        }
        List<BaseShape> rescaled = new ArrayList<>();
        for (BaseShape shape : shapes) {
            ShapeModel model = ShapeConverter.toModel(shape, oldWidth, oldHeight, oldOffsetX, oldOffsetY, 0);
            BaseShape copy = ShapeConverter.toShape(model, width, height, offsetWidth, offsetHeight);
            rescaled.add(copy != null ? copy : shape);
        }
        shapes.clear();
        shapes.addAll(rescaled);
    }

    // ---- shapes from the room ----

    /**
     * Keeps the raw shape data until the page has a size; data with the id of kept data replaces it.
     */
    @Override
    public void addShape(RoomInfo info) {
        if (info == null) return;
        removePending(info.id);
        pendingShapes.add(info);
        convertPending();
    }

    @Override
    public void removeShape(RoomInfo info) {
        if (info == null) return;
        removePending(info.id);
        removeShapeById(info.id);
        invalidate();
    }

    private void removePending(String id) {
        Iterator<RoomInfo> iterator = pendingShapes.iterator();
        while (iterator.hasNext()) {
            if (TextUtils.equals(iterator.next().id, id)) {
                iterator.remove();
            }
        }
    }

    @Override
    public void setShapeModels(List<RoomInfo> shapes) {
        pendingShapes.clear();
        if (shapes != null) {
            pendingShapes.addAll(shapes);
        }
        this.shapes.clear();
        convertPending();
    }

    @Override
    public void setShapeList(List<RoomInfo> shapes) {
        if (shapes != null) {
            pendingAppends.addAll(shapes);
        }
        convertPending();
    }

    /**
     * Converts the kept raw data once the page has a size.
     */
    private void convertPending() {
        if (currentWidth <= 0 || currentHeight <= 0) return;
        for (RoomInfo info : pendingShapes) {
            BaseShape shape = ShapeConverter.fromShapeData(info, currentWidth, currentHeight, offsetWidth, offsetHeight);
            if (shape != null) {
                addShape(shape);
            }
        }
        pendingShapes.clear();
        for (RoomInfo info : pendingAppends) {
            BaseShape shape = ShapeConverter.fromShapeData(info, currentWidth, currentHeight, offsetWidth, offsetHeight);
            if (shape instanceof PenStroke) {
                updateShape((PenStroke) shape, info.rate);
            }
        }
        pendingAppends.clear();
        invalidate();
    }

    /**
     * Adds the shape, replacing a shape with the same id.
     */
    @Override
    public void addShape(BaseShape shape) {
        if (shape == null) return;
        removeShapeById(shape.shapeId);
        shapes.add(shape);
        invalidate();
    }

    @Override
    public void addShapeModel(BaseShape shape) {
        addShape(shape);
    }

    @Override
    public void appendShapes(List<BaseShape> shapes) {
        for (BaseShape shape : shapes) {
            removeShapeById(shape.shapeId);
            this.shapes.add(shape);
        }
        invalidate();
    }

    @Override
    public void replaceShapes(List<BaseShape> shapes) {
        this.shapes.clear();
        this.shapes.addAll(shapes);
        selectShape(null);
        invalidate();
    }

    /**
     * A stroke being drawn elsewhere grows: with a rate above 0 the update holds the whole stroke
     * and replaces it, otherwise its points are added to the stroke with the same id. A stroke not
     * on the page yet is added.
     */
    @Override
    public void updateShape(PenStroke stroke, float rate) {
        BaseShape existing = findShape(stroke.shapeId);
        if (!(existing instanceof PenStroke)) {
            addShape(stroke);
            return;
        }
        if (rate > 0) {
            existing.copyGeometryFrom(stroke);
        } else {
            for (LPPointF point : stroke.getPoints()) {
                existing.setEndPoint(point);
            }
        }
        invalidate();
    }

    /**
     * A shape as it came from the socket: the data object is a ShapeModel of this page.
     */
    public void onMediaModelReceived(MediaModel mediaModel) {
        if (mediaModel == null || mediaModel.data == null || currentWidth <= 0) return;
        ShapeModel model = GsonUtils.gson.fromJson(mediaModel.data, ShapeModel.class);
        BaseShape shape = ShapeConverter.toShape(model, currentWidth, currentHeight, offsetWidth, offsetHeight);
        if (shape != null) {
            addShape(shape);
        }
    }

    /**
     * A remote drawing action on shape sn: "delete" removes it, "clear" empties the page.
     */
    public void onRemoteDraw(String action, String sn) {
        if ("clear".equals(action)) {
            clearShapes();
        } else if ("delete".equals(action)) {
            removeShapeById(sn);
            invalidate();
        }
    }

    private BaseShape findShape(String id) {
        if (id == null) return null;
        for (BaseShape shape : shapes) {
            if (id.equals(shape.shapeId)) {
                return shape;
            }
        }
        return null;
    }

    private void removeShapeById(String id) {
        BaseShape shape = findShape(id);
        if (shape != null) {
            shapes.remove(shape);
            if (shape == selectedShape) {
                selectShape(null);
            }
        }
    }

    /**
     * The page was cleared: its shapes and kept data are dropped.
     */
    @Override
    public void refresh() {
        clearShapes();
    }

    public void clearShapes() {
        shapes.clear();
        pendingShapes.clear();
        pendingAppends.clear();
        drawingShape = null;
        selectShape(null);
        invalidate();
    }

    private void clearPage() {
        clearShapes();
        pageData = "";
    }

    public void redraw() {
        invalidate();
    }

    /**
     * A shape was removed in the room (PageViewManager.onPageData): data is its id.
     */
    @Override
    public void setPageData(String data) {
        this.pageData = data == null ? "" : data;
        removePending(data);
        removeShapeById(data);
        invalidate();
    }

    @Override
    public String getText() {
        return pageData;
    }

    public void setFilePair(String fileId, String whiteboardId) {
        this.fileId = fileId;
        this.whiteboardId = whiteboardId;
    }

    // ---- selection ----

    @Override
    public boolean isSelected() {
        return selectedShape != null;
    }

    public String getSelectedShapeId() {
        return selectedShape == null ? null : selectedShape.shapeId;
    }

    private void selectShape(BaseShape shape) {
        boolean changed = shape != selectedShape;
        if (selectedShape != null) {
            selectedShape.selected = false;
        }
        selectedShape = shape;
        if (shape != null) {
            shape.selected = true;
        }
        if (changed && shapeSelectListener != null) {
            shapeSelectListener.onShapeSelected(shape != null);
        }
    }

    // ---- settings ----

    @Override
    public void setCustomShapeType(LiveConstants.ShapeType type) {
        if (type != null) {
            this.customShapeType = type;
        }
    }

    public void setCustomShapeStrokeWidth(float width) {
        this.customShapeStrokeWidth = width;
    }

    public void setShapeStrokeWidth(float width) {
        this.shapeStrokeWidth = width;
    }

    public void setPaintTextSize(int size) {
        this.paintTextSize = size;
    }

    public void setShapeColor(int color) {
        this.shapeColor = color;
    }

    @Override
    public void setPPTEditMode(LiveConstants.BoardTool tool) {
        if (tool == null) return;
        this.editMode = tool;
        if (tool != LiveConstants.BoardTool.SelectMode) {
            selectShape(null);
        }
        invalidate();
    }

    @Override
    public void setPPTShowWay(LiveConstants.ShowMode mode) {
        setScaleType(mode == LiveConstants.ShowMode.SHOW_COVERED ? ScaleType.CENTER_CROP : ScaleType.FIT_CENTER);
    }

    @Override
    public void setPPTAuth(boolean auth) {
        this.pptAuth = auth;
    }

    @Override
    public void setTouchAble(boolean touchAble) {
        this.touchAble = touchAble;
    }

    @Override
    public void setFlipEnable(boolean enable) {
        this.flipEnable = enable;
    }

    @Override
    public void setZoomable(boolean enable) {
        this.zoomable = enable;
        if (!enable) {
            resetZoom();
        }
    }

    @Override
    public void setDoubleTapScaleEnable(boolean enable) {
        this.doubleTapScaleEnable = enable;
    }

    @Override
    public void setShowPaintOwnerEnable(boolean enable) {
        this.showPaintOwner = enable;
        invalidate();
    }

    public void setEnableStudentOperatePaint(boolean enable) {
        this.studentPaintEnabled = enable;
    }

    public void setUserRole(LiveConstants.UserRole role) {
        if (role != null) {
            this.userRole = role;
        }
    }

    public void setPreviewDoc(boolean previewDoc) {
        this.previewDoc = previewDoc;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setAnimPPT(boolean animPPT) {
        this.animPPT = animPPT;
    }

    public void setH5PlayMode(LiveConstants.TeachMode mode) {
        if (mode != null) {
            this.h5PlayMode = mode;
        }
    }

    public void setH5WebViewConsumeEvent(boolean consume) {
        this.h5ConsumeEvent = consume;
    }

    public void setTarget(Target<?> target) {
        this.target = target;
    }

    // ---- listeners ----

    public void setOnBoardTouchListener(OnBoardTouchListener listener) {
        this.boardTouchListener = listener;
    }

    public void setShapeSendListener(ShapeSendListener listener) {
        this.shapeSendListener = listener;
    }

    public void setOnPageSelectedListener(OnPageSelectedListener listener) {
        this.pageSelectedListener = listener;
    }

    public void setOnWindowSizeListener(OnWindowSizeListener listener) {
        this.windowSizeListener = listener;
    }

    public void setLpAnimPPTRequestListener(LPAnimPPTRequestListener listener) {
        this.animPPTRequestListener = listener;
    }

    public void setLPAnimRouterListener(LPAnimRouterListener listener) {
        this.animRouterListener = listener;
    }

    public void setOnScaleChangedListener(OnScaleChangedListener listener) {
        this.scaleChangedListener = listener;
    }

    @Override
    public void setOnDoubleTapListener(DoubleTapListener listener) {
        this.doubleTapListener = listener;
    }

    @Override
    public void setOnViewTapListener(EventListener listener) {
        this.viewTapListener = listener;
    }

    @Override
    public void setOnShapeSelectedListener(ShapeSelectListener listener) {
        this.shapeSelectListener = listener;
    }

    /**
     * The animated PPT (which gets this view as its router listener) turned to another page: the
     * whiteboard follows it.
     */
    public void onAnimPageChanged(String docId, int page) {
        gotoPage(docId, page, rotation);
    }

    // ---- zoom ----

    public void zoomIn() {
        if (!zoomable) return;
        applyScale(Math.min(MAX_SCALE, scale * SCALE_STEP), getWidth() / 2f, getHeight() / 2f);
    }

    public void zoomOut() {
        if (!zoomable) return;
        applyScale(Math.max(1.0f, scale / SCALE_STEP), getWidth() / 2f, getHeight() / 2f);
    }

    public void resetZoom() {
        applyScale(1.0f, getWidth() / 2f, getHeight() / 2f);
    }

    public float getScale() {
        return scale;
    }

    /**
     * Zooms to scale around (x, y) at once; animate is not used.
     */
    public void setScale(float scale, float x, float y, boolean animate) {
        applyScale(scale, x, y);
    }

    private void applyScale(float newScale, float x, float y) {
        if (newScale == scale) return;
        scale = newScale;
        setPivotX(x);
        setPivotY(y);
        setScaleX(scale);
        setScaleY(scale);
        if (scaleChangedListener != null) {
            scaleChangedListener.onScaleChange(scale, x, y);
        }
    }

    /**
     * Moves a zoomed page by (dx, dy) parent pixels: the zoom's pivot moves the other way, and
     * stays inside the view so the page keeps covering it.
     */
    private boolean panBy(float dx, float dy) {
        if (scale <= 1.0f) return false;
        float pivotX = Math.max(0, Math.min(getWidth(), getPivotX() - dx / (scale - 1.0f)));
        float pivotY = Math.max(0, Math.min(getHeight(), getPivotY() - dy / (scale - 1.0f)));
        boolean moved = pivotX != getPivotX() || pivotY != getPivotY();
        setPivotX(pivotX);
        setPivotY(pivotY);
        return moved;
    }

    /**
     * Zooms with two fingers between 1 and MAX_SCALE; drags and flings move a zoomed page.
     */
    private class ZoomGestures implements GestureListener {
        @Override
        public void onDrag(float dx, float dy) {
            if (panBy(dx, dy) && getParent() != null) {
                // The pager must not take the drag as a page turn while the page moves.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }

        /**
         * vx and vy come negated: the page goes on moving the way the finger went, slowing down
         * each frame.
         */
        @Override
        public void onFling(float x, float y, float vx, float vy) {
            ViewPostHelper.postCompat(WhiteboardView.this, new Runnable() {
                private float velocityX = -vx;
                private float velocityY = -vy;

                @Override
                public void run() {
                    if (!panBy(velocityX / 60f, velocityY / 60f)) return;
                    velocityX *= 0.9f;
                    velocityY *= 0.9f;
                    if (Math.abs(velocityX) > 50 || Math.abs(velocityY) > 50) {
                        ViewPostHelper.postCompat(WhiteboardView.this, this);
                    }
                }
            });
        }

        @Override
        public void onScale(float factor, float focusX, float focusY) {
            float[] focus = new float[]{focusX, focusY};
            Matrix inverse = new Matrix();
            getMatrix().invert(inverse);
            inverse.mapPoints(focus);
            applyScale(Math.max(1.0f, Math.min(MAX_SCALE, scale * factor)), focus[0], focus[1]);
        }
    }

    /**
     * Back to the normal scale with nothing selected or being drawn.
     */
    public void reset() {
        resetZoom();
        drawingShape = null;
        selectShape(null);
        invalidate();
    }

    /**
     * Makes a recycled view blank: no page, shapes, image load, zoom or selection.
     */
    public void resetState() {
        if (target != null) {
            Glide.with(getContext()).clear(target);
            target = null;
        }
        docId = null;
        page = 0;
        rotation = 0;
        urlIndex = 0;
        highResLoaded = false;
        currentWidth = 0;
        currentHeight = 0;
        offsetWidth = 0;
        offsetHeight = 0;
        clearPage();
        reset();
    }

    @Override
    public void release() {
        clearPage();
        boardTouchListener = null;
        shapeSendListener = null;
        pageSelectedListener = null;
        windowSizeListener = null;
        animPPTRequestListener = null;
        animRouterListener = null;
        scaleChangedListener = null;
        doubleTapListener = null;
        viewTapListener = null;
        shapeSelectListener = null;
    }

    public void destroy() {
        release();
        if (target != null) {
            Glide.with(getContext()).clear(target);
            target = null;
        }
        setImageDrawable(null);
    }

    // ---- drawing ----

    /**
     * Maps page pixels to view pixels: through the image matrix when an image is shown.
     */
    private Matrix pageMatrix() {
        Matrix matrix = new Matrix();
        if (getDrawable() != null) {
            matrix.set(getImageMatrix());
            matrix.postTranslate(getPaddingLeft(), getPaddingTop());
        }
        return matrix;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Matrix matrix = pageMatrix();
        for (BaseShape shape : shapes) {
            drawShape(canvas, matrix, shape);
        }
        if (drawingShape != null) {
            drawShape(canvas, matrix, drawingShape);
        }
    }

    private void drawShape(Canvas canvas, Matrix matrix, BaseShape shape) {
        shape.draw(canvas, matrix);
        if (shape.selected) {
            RectF bounds = shape.getBounds();
            matrix.mapRect(bounds);
            canvas.drawRect(bounds, DrawHelper.getDashStrokePaint());
        }
        if (showPaintOwner && !TextUtils.isEmpty(shape.ownerId)) {
            RectF bounds = shape.getBounds();
            matrix.mapRect(bounds);
            canvas.drawText(shape.ownerId, bounds.left, bounds.top - ownerPaint.descent(), ownerPaint);
        }
    }

    // ---- touch ----

    /**
     * Teachers and assistants may draw; students only while student drawing is allowed or they hold
     * the PPT authorisation. A preview,
     * an inactive or an untouchable page draws nothing.
     */
    private boolean canDraw() {
        if (previewDoc || !active || !touchAble || currentWidth <= 0) return false;
        return userRole != LiveConstants.UserRole.Student || studentPaintEnabled || pptAuth;
    }

    /**
     * Maps a view point into page pixels.
     */
    private LPPointF toPagePoint(float x, float y) {
        Matrix inverse = new Matrix();
        pageMatrix().invert(inverse);
        float[] point = new float[]{x, y};
        inverse.mapPoints(point);
        return new LPPointF(point[0], point[1]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchAble) return false;
        boolean drawingMode = editMode == LiveConstants.BoardTool.ShapeMode
                || editMode == LiveConstants.BoardTool.EraserMode
                || editMode == LiveConstants.BoardTool.SelectMode;
        if (drawingMode && canDraw()) {
            LPPointF point = toPagePoint(event.getX(), event.getY());
            handleDraw(event.getActionMasked(), point);
            return true;
        }
        gestureDetector.onTouchEvent(event);
        if (zoomable) {
            // Fed in the parent's pixels, which the view's own zoom and pan do not move.
            MotionEvent parentEvent = MotionEvent.obtain(event);
            parentEvent.transform(getMatrix());
            zoomGestureHandler.onTouchEvent(parentEvent);
            parentEvent.recycle();
        }
        // In practice mode the students work the H5 page themselves, so it gets the touches too.
        boolean routeToH5 = h5ConsumeEvent || h5PlayMode == LiveConstants.TeachMode.Practice;
        if (animPPT && routeToH5 && animRouterListener != null && animRouterListener.onRouteTouchEvent(event)) {
            return true;
        }
        handleSlide(event);
        return true;
    }

    /**
     * A touch from a handwriting pad: drawn like a finger, with the pad's pressure.
     */
    public void onShapeEventReceived(TouchEventWrapper event) {
        if (event == null || event.isInvalid() || !canDraw()) return;
        LPPointF point = toPagePoint(event.getX(), event.getY());
        if (event.getPressure() >= 0) {
            point.a = event.getPressure();
        }
        if (event.isDown()) {
            handleDraw(MotionEvent.ACTION_DOWN, point);
        } else if (event.isMove()) {
            handleDraw(MotionEvent.ACTION_MOVE, point);
        } else if (event.isUp() || event.isCancel()) {
            handleDraw(MotionEvent.ACTION_UP, point);
        }
    }

    public void setTouchEventWrapper(TouchEventWrapper event) {
        onShapeEventReceived(event);
    }

    private void handleDraw(int action, LPPointF point) {
        switch (editMode) {
            case EraserMode:
                if (action != MotionEvent.ACTION_UP) {
                    eraseAt(point);
                }
                break;
            case SelectMode:
                if (action == MotionEvent.ACTION_DOWN) {
                    selectShape(shapeAt(point));
                    invalidate();
                }
                break;
            default:
                drawAt(action, point);
                break;
        }
    }

    private BaseShape shapeAt(LPPointF point) {
        for (int i = shapes.size() - 1; i >= 0; i--) {
            BaseShape shape = shapes.get(i);
            if (!shape.locked && (shape.containsPoint(point.x, point.y) || shape.hitTest(point.x, point.y))) {
                return shape;
            }
        }
        return null;
    }

    private void eraseAt(LPPointF point) {
        BaseShape shape = shapeAt(point);
        if (shape == null) return;
        shapes.remove(shape);
        if (shape == selectedShape) {
            selectShape(null);
        }
        if (shapeSendListener != null) {
            shapeSendListener.onShapeDelete(docId, page, shape.shapeId);
        }
        invalidate();
    }

    private void drawAt(int action, LPPointF point) {
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                paint.setColor(shapeColor);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeJoin(Paint.Join.ROUND);
                paint.setStrokeCap(Paint.Cap.ROUND);
                paint.setStrokeWidth(customShapeType == LiveConstants.ShapeType.Doodle ? shapeStrokeWidth : customShapeStrokeWidth);
                paint.setTextSize(paintTextSize);
                drawingShape = DrawHelper.createShape(customShapeType, paint, 0.0f, userRole);
                drawingShape.pageId = whiteboardId != null ? whiteboardId : docId + "_" + page;
                // A page paired with a cloud file names the file with its shapes.
                drawingShape.extra = fileId;
                drawingShape.setOrigin(new LPPointF(point.x, point.y));
                drawingShape.setEndPoint(point);
                break;
            case MotionEvent.ACTION_MOVE:
                if (drawingShape == null) return;
                drawingShape.setEndPoint(point);
                break;
            default:
                if (drawingShape == null) return;
                drawingShape.setEndPoint(point);
                BaseShape shape = drawingShape;
                drawingShape = null;
                // A laser point shows only while the finger is down.
                if (shape instanceof PointMarker || !shape.isValid()) {
                    if (shape instanceof PointMarker) {
                        sendShape(shape);
                    }
                    break;
                }
                shapes.add(shape);
                sendShape(shape);
                break;
        }
        invalidate();
    }

    private void sendShape(BaseShape shape) {
        if (shapeSendListener == null) return;
        ShapeModel model = ShapeConverter.toModel(shape, currentWidth, currentHeight, offsetWidth, offsetHeight, 0);
        shapeSendListener.onShapeSend(docId, page, ShapeConverter.toShapeData(model));
    }

    /**
     * A horizontal drag shows the page arrows and, past FLIP_DISTANCE, turns the page (an animated
     * PPT is stepped instead).
     */
    private void handleSlide(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                sliding = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!flipEnable || scale > 1.0f) return;
                float dx = event.getX() - downX;
                if (Math.abs(dx) > Math.abs(event.getY() - downY)) {
                    sliding = true;
                    if (boardTouchListener != null) {
                        int alpha = (int) Math.min(255, Math.abs(dx) * 255 / FLIP_DISTANCE);
                        boardTouchListener.onSlide(dx > 0, alpha);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!sliding) return;
                sliding = false;
                if (boardTouchListener != null) {
                    boardTouchListener.onSlideEnd();
                }
                float distance = event.getX() - downX;
                if (event.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(distance) >= FLIP_DISTANCE) {
                    flip(distance < 0);
                }
                break;
            default:
                break;
        }
    }

    private void flip(boolean next) {
        if (animPPT && animPPTRequestListener != null) {
            animPPTRequestListener.onAnimPPTPageRequest(next);
            return;
        }
        int index = next ? currentIndex + 1 : currentIndex - 1;
        if (index < 0 || (maxPage > 0 && index > maxPage)) return;
        if (pageSelectedListener != null) {
            pageSelectedListener.onPageSelected(index, docId, next ? page + 1 : page - 1);
        }
    }
}
