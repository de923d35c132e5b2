/*
 * Wraps Flowable creation with the LATEST strategy, which keeps only the newest unrequested item
 * when the subscriber lags behind. Disposal is null-tolerant.
 */
package app.util;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableOnSubscribe;

public class RxUtils {

    public static <T> Flowable<T> onBackpressureLatest(FlowableOnSubscribe<T> source) {
        return Flowable.create(source, BackpressureStrategy.LATEST);
    }

    /**
     * Same as onBackpressureLatest, so callers get LATEST without naming it.
     */
    public static <T> Flowable<T> create(FlowableOnSubscribe<T> source) {
        return onBackpressureLatest(source);
    }

    /**
     * Disposes the subscription unless it is null or already disposed.
     */
    public static void dispose(io.reactivex.disposables.Disposable disposable) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    /**
     * Same as dispose.
     */
    public static void disposeIfActive(io.reactivex.disposables.Disposable disposable) {
        dispose(disposable);
    }
}
