/*
 * Declares the contract for one page of a document board. A page reports its doc id, page number
 * and pixel size, and holds shapes that can be added, appended, replaced, updated or removed. It
 * also takes tool, permission and gesture settings. The nested listener interfaces carry page
 * selection, document changes, image events, load completion and shape selection back to callers.
 */
package ppt;

import app.shape.BaseShape;
import app.shape.PenStroke;

import app.room.LiveConstants;

import app.classroom.model.RoomInfo;

import java.util.List;

import listener.DoubleTapListener;
import listener.EventListener;

import app.classroom.model.DocumentInfo;

public interface PageView {
    interface ViewEventListener {
        void onPageSelected(String docId, int page);

        void onDocumentChanged(DocumentInfo info);

        void onImageEvent(int type, String url);
    }

    interface PageLoadCallback {
        void onLoaded();
    }

    interface ShapeSelectListener {
        void onShapeSelected(boolean selected);
    }

    void addShape(RoomInfo info);

    void addShape(BaseShape shape);

    void appendShapes(List<BaseShape> shapes);

    /**
     * PageViewManager treats a width of 0 as not yet sized, and then passes raw RoomInfo records
     * instead of converted shapes.
     */
    int getCurrentHeight();

    int getCurrentWidth();

    String getDocId();

    int getOffsetHeight();

    int getOffsetWidth();

    int getPage();

    String getText();

    void refresh();

    boolean isSelected();

    void release();

    void removeShape(RoomInfo info);

    void replaceShapes(List<BaseShape> shapes);

    void resizeTo(int width, int height);

    void setCustomShapeType(LiveConstants.ShapeType type);

    void setDoubleTapScaleEnable(boolean enable);

    void setFlipEnable(boolean enable);

    void setOnDoubleTapListener(DoubleTapListener listener);

    void setOnShapeSelectedListener(ShapeSelectListener listener);

    void setOnViewTapListener(EventListener listener);

    void setPPTAuth(boolean auth);

    void setPPTEditMode(LiveConstants.BoardTool tool);

    void setPPTShowWay(LiveConstants.ShowMode mode);

    /**
     * PageViewManager passes an event's shapeId as this data.
     */
    void setPageData(String data);

    void setShapeList(List<RoomInfo> shapes);

    void setShapeModels(List<RoomInfo> shapes);

    void addShapeModel(BaseShape shape);

    void setShowPaintOwnerEnable(boolean enable);

    void setTouchAble(boolean touchAble);

    /**
     * In PageViewManager's calls, the float is the rate field of the shape record.
     */
    void updateShape(PenStroke stroke, float status);

    void setZoomable(boolean enable);
}
