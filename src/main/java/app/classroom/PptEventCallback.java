package app.classroom;

import app.model2.DocPageState;
import app.model2.PlainMessage;
import app.model2.ShapeRef;
import app.model2.ShapeUpdate;

/**
 * Callback set for document, page, shape and image events. Most carry a DocPageState or ShapeRef;
 * onPageUpdate, onZoomChange and onAnimationUpdate take a string and a page number instead.
 */
public interface PptEventCallback {

    void onImageLoaded(ShapeRef ref, boolean loaded);

    void onDocShown(DocPageState messages, boolean notify);

    void onImageReady(ShapeRef ref);

    void onDocLoaded(DocPageState item);

    void onPageUpdate(String s, int page);

    void onPageShown(DocPageState t, boolean show);

    void onTextLoaded(ShapeRef ref, boolean loaded);

    void release();

    void onPageHidden(DocPageState t, boolean disabled);

    void onPageStepped(DocPageState docPageState, int step, boolean reverse);

    void onImageCleared(ShapeRef ref);

    void onPageCleared(DocPageState item);

    void onSlideShown(ShapeUpdate messages);

    void onZoomChange(String s, int page, float zoom);

    void onPageRemoved(DocPageState item);

    void onAnimationUpdate(String s, int page, String value, boolean seek);

    void onStepUpdate(DocPageState docPageState, int step);

    void onPageChange(ShapeUpdate msg, boolean changed);

    /**
     * Receives the shape and page events of the whiteboard, for the page views to show.
     */
    interface Listener {

        void onShapeAdd(DocPageState item);

        void onShapeUpdate(DocPageState item);

        void onShapesAppend(ShapeUpdate update);

        void onShapesReplace(ShapeUpdate update);

        void onPageRefresh(ShapeRef item);

        void onPageData(ShapeRef item);

        void onAllPagesRefresh(PlainMessage item);

        /**
         * A shape added on a page, the same as onShapeAdd.
         */
        default void onShapeAdded(DocPageState item) {
            onShapeAdd(item);
        }

        default void onShapeUpdated(DocPageState item) {
            onShapeUpdate(item);
        }

        /**
         * Shapes changed or added on a page, the same as onShapesAppend.
         */
        default void onShapesUpdate(ShapeUpdate update) {
            onShapesAppend(update);
        }

        /**
         * Every shape of a page, replacing what the page shows, the same as onShapesReplace.
         */
        default void onPenUpdate(ShapeUpdate update) {
            onShapesReplace(update);
        }

        /**
         * One shape removed, by the shape id in item, the same as onPageData.
         */
        default void onShapeRemoved(ShapeRef item) {
            onPageData(item);
        }

        /**
         * Every shape of a page removed, the same as onPageRefresh.
         */
        default void onShapeCleared(ShapeRef item) {
            onPageRefresh(item);
        }
    }

    /**
     * Separate listener for element additions and removals, kept apart from the page callbacks
     * above.
     */
    interface ElementEventListener {

        void onShapeAdded(PlainMessage msg);
        void onDocUpdated(DocPageState docPageState);
        void onImageAdded(ShapeRef ref);
        void onImageRemoved(ShapeRef ref);
        void onSlideRemoved(ShapeUpdate msg);
        void onDocRemoved(ShapeUpdate msg);
        void onDocAdded(DocPageState docPageState);
    }
}
