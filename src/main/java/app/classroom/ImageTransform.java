/*
 * Mapping function for ShapeRef streams: it passes each value to
 * WhiteboardPresenter.asSessionEvent and returns the same instance.
 */
package app.classroom;

import app.model2.ShapeRef;

import io.reactivex.functions.Function;

/**
 * 图像转换
 */
public final class ImageTransform implements Function<ShapeRef, ShapeRef> {

    public static final ImageTransform INSTANCE = new ImageTransform();

    @Override
    public ShapeRef apply(ShapeRef ref) throws Exception {
        WhiteboardPresenter.asSessionEvent(ref);
        return ref;
    }
}
