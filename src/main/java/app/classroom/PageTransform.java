/*
 * Mapping function for DocPageState streams: it passes each value to
 * WhiteboardPresenter.asShapeEvent and returns the same instance unchanged.
 */
package app.classroom;

import app.model2.DocPageState;

import io.reactivex.functions.Function;

/**
 * 页面转换
 */
public final class PageTransform implements Function<DocPageState, DocPageState> {

    public static final PageTransform INSTANCE = new PageTransform();

    @Override
    public DocPageState apply(DocPageState doc) throws Exception {
        WhiteboardPresenter.asShapeEvent(doc);
        return doc;
    }
}
