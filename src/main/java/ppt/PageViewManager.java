/*
 * Routes whiteboard shape events from PptEventCallback to the matching PageView, and fans board
 * settings out to every registered view. Each shape event first picks a target by doc id and page
 * through selectView, which sets currentView; the rest of the handler acts on that field. A view
 * with width 0 gets raw RoomInfo data; otherwise ShapeConverter turns each record into a BaseShape
 * scaled to the view's size and offsets. In multi-doc mode, lookups use a remark-prefixed id, and
 * single mode pins events to the first view. Many setters cast views to WhiteboardView, so
 * registered views must be that type.
 */
package ppt;

import app.shape.BaseShape;
import app.shape.BitmapShape;
import app.shape.PenStroke;

import android.graphics.Bitmap;
import android.text.TextUtils;

import app.room.LiveConstants;

import com.baijiayun.livecore.ppt.whiteboard.WhiteboardView;

import app.classroom.model.RoomInfo;
import app.classroom.model.TouchEventWrapper;

import app.classroom.PptEventCallback;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;

import com.bumptech.glide.request.target.SimpleTarget;

import java.util.ArrayList;
import java.util.List;

import app.model2.DocPageState;
import app.model2.PlainMessage;
import app.model2.ShapeRef;
import app.model2.ShapeUpdate;

import listener.DoubleTapListener;
import listener.EventListener;

import drawing.ShapeConverter;
import image.ImageUrls;
import com.bumptech.glide.request.transition.Transition;

public class PageViewManager implements PptEventCallback.Listener {


    /**
     * Last view chosen by selectView or by a single-mode refresh or data event; the shape handlers
     * read it right after selection.
     */
    private PageView currentView;
    /**
     * When true, events use only views.get(0), and flip, edit mode, shape type and all-page
     * refresh calls are skipped.
     */
    private boolean singleMode = false;
    /**
     * Kept so that addView can apply it to views registered later.
     */
    private boolean showPaintOwner = false;
    /**
     * Order matters: single mode uses the first entry, and findViewIndex returns the first match.
     */
    private List<PageView> views = new ArrayList<>();
    // In multi-doc mode views are keyed by "remark_docId".
    private boolean multiDoc;

    /**
     * Returns whether the event's page is on hand and, if so, leaves its view in currentView.
     * Outside single mode, a miss keeps the previous currentView. In single mode, currentView
     * becomes the first view even when ids differ, and the result is true only if that view shows
     * the same doc and page; e.g. a view at ("a",2) with an event for ("a",3) returns false.
     */
    private boolean selectView(String docId, int position) {
        if (views.isEmpty()) return false;
        if (!singleMode) {
            int index = findViewIndex(docId, position);
            if (index >= 0) {
                currentView = views.get(index);
            } else {
                return false;
            }
        } else {
            currentView = views.get(0);
            return docId != null && docId.equals(currentView.getDocId()) && position == currentView.getPage();
        }
        return true;
    }

    private void applyPageData(PageView view, String data) {
        view.setPageData(data);
    }

    /**
     * Linear scan for the first view with an equal doc id and page. An empty or null id, a
     * negative page or an empty list yields -1 without scanning. With views ("a",0) and ("a",1),
     * asking for ("a",1) gives 1.
     */
    private int findViewIndex(String docId, int position) {
        if (TextUtils.isEmpty(docId) || position < 0 || views.isEmpty()) return -1;
        int index = 0;
        for (PageView view : views) {
            if (docId.equals(view.getDocId()) && position == view.getPage()) {
                return index;
            }
            index++;
        }
        return -1;
    }

    /**
     * Loads the image asynchronously. The callback adds the shape to the view that was current when
     * the load started, not when the bitmap arrives. Requires currentView to be a WhiteboardView.
     */
    private void loadBitmapShape(final BitmapShape shape, String source) {
        final PageView targetView = currentView;
        // The source URL is rewritten through ImageUrls.resize with the given mode string and the
        // LiveConstants size bounds before loading.
        String url = ImageUrls.resize(source, "m_lfit", LiveConstants.MAX_WIDTH, LiveConstants.DEFAULT_HEIGHT);
        // SimpleTarget built with no size asks Glide for the image at its original size.
        Glide.with(((WhiteboardView) currentView).getContext())
                .asBitmap()
                .load(url)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, Transition<? super Bitmap> transition) {
                        // Called only after a successful decode; a failed load never reaches this,
                        // so no shape is added from here.
                        shape.setBitmap(resource);
                        targetView.addShapeModel(shape);
                    }
                });
    }

    @Override
    public void onShapeAdd(DocPageState item) {
        String docId = item.docId;
        // Multi-doc views carry ids like remark_docId; e.g. remark "r1" and doc "d9" give "r1_d9".
        if (multiDoc) {
            docId = item.remark + "_" + item.docId;
        }
        // Stops when no view shows this page; after this line, currentView is that page's view.
        if (!selectView(docId, item.page)) return;
        // An unsized view can't scale shapes, so the raw RoomInfo is passed on instead of a
        // converted shape.
        if (currentView.getCurrentWidth() == 0) {
            currentView.addShape(item.pageInfo);
        } else {
            // Conversion scales the record to the view's current width and height and its offsets;
            // a null result is dropped.
            BaseShape shape = ShapeConverter.fromShapeData(item.pageInfo, currentView.getCurrentWidth(),
                    currentView.getCurrentHeight(), currentView.getOffsetWidth(), currentView.getOffsetHeight());
            if (shape != null) {
                // In multi-doc mode, a bitmap shape also starts an image load whose callback sets
                // the bitmap and adds the shape to the view current at this point.
                if (multiDoc && shape instanceof BitmapShape) {
                    loadBitmapShape((BitmapShape) shape, item.pageInfo.source);
                }
                currentView.addShapeModel(shape);
            }
        }
    }

    @Override
    public void onShapesAppend(ShapeUpdate update) {
        String docId = update.docId;
        if (multiDoc) {
            docId = update.remark + "_" + update.docId;
        }
        if (!selectView(docId, update.pageIndex)) return;
        // Collects the shapes converted from shapeList; shapeAppendList entries are applied one by
        // one as updates instead.
        List<BaseShape> newList = new ArrayList<>();
        // For an unsized view, both lists go through as raw data: shapeList as models and
        // shapeAppendList as the shape list.
        if (currentView.getCurrentWidth() == 0) {
            currentView.setShapeModels(update.shapeList);
            currentView.setShapeList(update.shapeAppendList);
        } else {
            // Either list may be null, and is then skipped.
            if (update.shapeList != null) {
                for (RoomInfo info : update.shapeList) {
                    BaseShape shape = ShapeConverter.fromShapeData(info, currentView.getCurrentWidth(),
                            currentView.getCurrentHeight(), currentView.getOffsetWidth(), currentView.getOffsetHeight());
                    if (shape != null) {
                        // Pen strokes in this batch get selected2 set to true before being
                        // appended; bitmaps start an image load in multi-doc mode.
                        if (shape instanceof PenStroke) {
                            ((PenStroke) shape).selected2 = true;
                        } else if (shape instanceof BitmapShape && multiDoc) {
                            loadBitmapShape((BitmapShape) shape, info.source);
                        }
                        newList.add(shape);
                    }
                }
                // All converted shapes go into one appendShapes call after the loop.
                currentView.appendShapes(newList);
            }
            if (update.shapeAppendList != null) {
                for (RoomInfo info : update.shapeAppendList) {
                    BaseShape shape = ShapeConverter.fromShapeData(info, currentView.getCurrentWidth(),
                            currentView.getCurrentHeight(), currentView.getOffsetWidth(), currentView.getOffsetHeight());
                    if (shape != null) {
                        // Each append entry is cast to PenStroke and updated with its rate, so
                        // these records must convert to pen strokes.
                        currentView.updateShape((PenStroke) shape, info.rate);
                    }
                }
            }
        }
    }

    @Override
    public void onShapeUpdate(DocPageState item) {
        String docId = item.docId;
        if (multiDoc) {
            docId = item.remark + "_" + item.docId;
        }
        if (!selectView(docId, item.page)) return;
        // An unsized view takes the raw record through addShape, the same path as onShapeAdd.
        if (currentView.getCurrentWidth() == 0) {
            currentView.addShape(item.pageInfo);
        } else {
            BaseShape shape = ShapeConverter.fromShapeData(item.pageInfo, currentView.getCurrentWidth(),
                    currentView.getCurrentHeight(), currentView.getOffsetWidth(), currentView.getOffsetHeight());
            if (shape != null) {
                // Updates go through PenStroke with the record's rate; the converted shape must be
                // a PenStroke for the cast.
                currentView.updateShape((PenStroke) shape, item.pageInfo.rate);
            }
        }
    }

    /**
     * Unlike the shape handlers, this does not use selectView. Outside single mode, it refreshes
     * the first view matching doc and page without changing currentView, and a view with an empty
     * id never matches.
     */
    @Override
    public void onPageRefresh(ShapeRef item) {
        if (views.isEmpty()) return;
        if (multiDoc) {
            for (PageView view : views) {
                String docId = item.remark + "_" + item.docId;
                if (!TextUtils.isEmpty(view.getDocId())
                        && view.getDocId().equals(docId)
                        && view.getPage() == item.position) {
                    view.refresh();
                    break;
                }
            }
            return;
        }
        if (!singleMode) {
            for (PageView view : views) {
                if (!TextUtils.isEmpty(view.getDocId())
                        && view.getDocId().equals(item.docId)
                        && view.getPage() == item.position) {
                    view.refresh();
                    break;
                }
            }
        } else {
            // Single mode moves currentView to the first view, and refreshes it only when both doc
            // and page match.
            currentView = views.get(0);
            if (item.docId != null && item.docId.equals(currentView.getDocId())
                    && item.position == currentView.getPage()) {
                currentView.refresh();
            }
        }
    }

    /**
     * Skipped in single mode; otherwise every registered view is refreshed.
     */
    @Override
    public void onAllPagesRefresh(PlainMessage item) {
        if (views.isEmpty()) return;
        if (singleMode) return;
        for (PageView view : views) {
            view.refresh();
        }
    }

    /**
     * Uses the same lookup as onPageRefresh, but the matching view receives the event's shapeId
     * through setPageData.
     */
    @Override
    public void onPageData(ShapeRef item) {
        if (views.isEmpty()) return;
        if (multiDoc) {
            for (PageView view : views) {
                String docId = item.remark + "_" + item.docId;
                if (!TextUtils.isEmpty(view.getDocId())
                        && view.getDocId().equals(docId)
                        && view.getPage() == item.position) {
                    // The event's shapeId names the removed shape, which the view drops.
                    applyPageData(view, item.shapeId);
                    break;
                }
            }
            return;
        }
        if (!singleMode) {
            for (PageView view : views) {
                if (!TextUtils.isEmpty(view.getDocId())
                        && view.getDocId().equals(item.docId)
                        && view.getPage() == item.position) {
                    applyPageData(view, item.shapeId);
                    break;
                }
            }
        } else {
            currentView = views.get(0);
            if (item.docId != null && item.docId.equals(currentView.getDocId())
                    && item.position == currentView.getPage()) {
                applyPageData(currentView, item.shapeId);
            }
        }
    }

    /**
     * Replaces the whole shape set of the selected page. An unsized view gets the raw list; a
     * sized one gets a converted list with null conversions left out. Here shapeList is read with
     * no null check, so senders must supply it.
     */
    @Override
    public void onShapesReplace(ShapeUpdate update) {
        String docId = update.docId;
        if (multiDoc) {
            docId = update.remark + "_" + update.docId;
        }
        if (!selectView(docId, update.pageIndex)) return;
        if (currentView.getCurrentWidth() == 0) {
            currentView.setShapeModels(update.shapeList);
        } else {
            List<BaseShape> list = new ArrayList<>();
            for (RoomInfo info : update.shapeList) {
                BaseShape shape = ShapeConverter.fromShapeData(info, currentView.getCurrentWidth(),
                        currentView.getCurrentHeight(), currentView.getOffsetWidth(), currentView.getOffsetHeight());
                if (shape != null) {
                    list.add(shape);
                }
            }
            currentView.replaceShapes(list);
        }
    }

    /**
     * New views inherit the current paint-owner setting only; other settings applied earlier are
     * not replayed, so callers must apply them again.
     */
    public void addView(PageView view) {
        view.setShowPaintOwnerEnable(showPaintOwner);
        views.add(view);
    }

    /**
     * Takes effect from the next event, which is then looked up as remark_docId.
     */
    public void setMultiDoc(boolean multiDoc) {
        this.multiDoc = multiDoc;
    }

    /**
     * Single mode makes events target views.get(0), and turns flip, edit mode, shape type and
     * all-page refresh calls into no-ops.
     */
    public void setSingleMode(boolean singleMode) {
        this.singleMode = singleMode;
    }

    /**
     * Ignored in single mode, like applyPPTEditMode and applyCustomShapeType; the zoom, tap and
     * touch setters have no such check.
     */
    public void applyFlipEnable(boolean enable) {
        if (singleMode) return;
        if (views == null || views.isEmpty()) return;
        for (PageView view : views) {
            view.setFlipEnable(enable);
        }
    }

    public void applyZoomable(boolean enable) {
        if (views.isEmpty()) return;
        for (PageView view : views) {
            view.setZoomable(enable);
        }
    }

    /**
     * Stored first so that addView applies it to later views; unlike most setters, it runs in
     * single mode and with an empty list.
     */
    public void setShowPaintOwner(boolean enable) {
        showPaintOwner = enable;
        for (PageView view : views) {
            view.setShowPaintOwnerEnable(enable);
        }
    }

    public void applyPPTEditMode(LiveConstants.BoardTool tool) {
        if (singleMode) return;
        if (views == null || views.isEmpty()) return;
        for (PageView view : views) {
            view.setPPTEditMode(tool);
        }
    }

    public void applyDoubleTapScale(boolean enable) {
        if (views.isEmpty()) return;
        for (PageView view : views) {
            view.setDoubleTapScaleEnable(enable);
        }
    }

    public void applyTouchAble(boolean enable) {
        if (views.isEmpty()) return;
        for (PageView view : views) {
            view.setTouchAble(enable);
        }
    }

    public void applyCustomShapeType(LiveConstants.ShapeType type) {
        if (singleMode) return;
        // A null type is ignored rather than passed on.
        if (views == null || views.isEmpty() || type == null) return;
        for (PageView view : views) {
            view.setCustomShapeType(type);
        }
    }

    /**
     * This and the following stroke, text, color and reset setters go through WhiteboardView,
     * since PageView declares no such methods.
     */
    public void applyCustomShapeStrokeWidth(float width) {
        if (views.isEmpty()) return;
        for (PageView view : views) {
            ((WhiteboardView) view).setCustomShapeStrokeWidth(width);
        }
    }

    public void applyShapeStrokeWidth(float width) {
        if (views.isEmpty()) return;
        for (PageView view : views) {
            ((WhiteboardView) view).setShapeStrokeWidth(width);
        }
    }

    public void applyPaintTextSize(int size) {
        if (views.isEmpty()) return;
        for (PageView view : views) {
            ((WhiteboardView) view).setPaintTextSize(size);
        }
    }

    public void applyShapeColor(int color) {
        if (views.isEmpty()) return;
        for (PageView view : views) {
            ((WhiteboardView) view).setShapeColor(color);
        }
    }

    public void applyReset() {
        if (views.isEmpty()) return;
        for (PageView view : views) {
            ((WhiteboardView) view).reset();
        }
    }

    /**
     * Runs in every mode; an empty list just skips the loop.
     */
    public void applyPPTAuth(boolean auth) {
        for (PageView view : views) {
            view.setPPTAuth(auth);
        }
    }

    public void applyViewTapListener(EventListener listener) {
        if (listener == null || views.isEmpty()) return;
        for (PageView view : views) {
            view.setOnViewTapListener(listener);
        }
    }

    /**
     * For each view, width and height are first set through the WhiteboardView setters, and then
     * resizeTo is called with the same values.
     */
    public void applyViewSize(int width, int height) {
        for (PageView view : views) {
            ((WhiteboardView) view).setCurrentWidth(width);
            ((WhiteboardView) view).setCurrentHeight(height);
            view.resizeTo(width, height);
        }
    }

    public void applyPPTShowWay(LiveConstants.ShowMode mode) {
        if (mode == null || views.isEmpty()) return;
        for (PageView view : views) {
            view.setPPTShowWay(mode);
        }
    }

    public void applyDoubleTapListener(DoubleTapListener listener) {
        if (listener == null || views.isEmpty()) return;
        for (PageView view : views) {
            view.setOnDoubleTapListener(listener);
        }
    }

    /**
     * Returns false both when no view matches the doc and page and when the matching view reports
     * it isn't selected.
     */
    public boolean hasPageSelection(String docId, int page) {
        int index = findViewIndex(docId, page);
        if (index >= 0) {
            PageView view = views.get(index);
            if (view != null) {
                return view.isSelected();
            }
        }
        return false;
    }

    /**
     * Takes Object, so any reference can be looked up; matching follows the views' equals, and -1
     * means not registered.
     */
    public int indexOfView(Object pageView) {
        return views.indexOf(pageView);
    }

    /**
     * currentView is left as it is, so it can still point at the removed view until the next
     * selection.
     */
    public void removeView(PageView pageView) {
        views.remove(pageView);
    }

    /**
     * Drops the views without calling release on them; release() is the method that also releases
     * each view.
     */
    public void clearViews() {
        views.clear();
    }

    /**
     * Only the first matching view gets the wrapper; docId is compared as given, so no remark
     * prefix is added even in multi-doc mode.
     */
    public void applyPageListener(String docId, int page, TouchEventWrapper listener) {
        for (PageView view : views) {
            if (docId.equals(view.getDocId()) && page == view.getPage()) {
                ((WhiteboardView) view).setTouchEventWrapper(listener);
                break;
            }
        }
    }

    /**
     * Every view gets the same file and whiteboard id pair.
     */
    public void applyFilePair(String fileId, String whiteboardId) {
        if (views.isEmpty()) return;
        for (PageView view : views) {
            ((WhiteboardView) view).setFilePair(fileId, whiteboardId);
        }
    }

    /**
     * Redraws every view through WhiteboardView.redraw, with no single-mode or empty-list check.
     */
    public void refreshViews() {
        for (PageView view : views) {
            ((WhiteboardView) view).redraw();
        }
    }

    /**
     * Releases currentView, then every listed view, then empties the list; currentView is nulled
     * before the empty check, so it is cleared even when no views are left.
     */
    public void release() {
        if (currentView != null) {
            currentView.release();
        }
        currentView = null;
        if (views == null || views.isEmpty()) return;
        for (PageView view : views) {
            view.release();
        }
        views.clear();
    }


    /**
     * Returns the matching view's getText, or "" when no view matches, the id is empty or the page
     * is negative.
     */
    public String getPageData(String docId, int position) {
        int data = findViewIndex(docId, position);
        if (data >= 0) {
            PageView view = views.get(data);
            if (view != null) {
                return view.getText();
            }
        }
        return "";
    }


}
