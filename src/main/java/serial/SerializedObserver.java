package serial;

import io.reactivex.internal.util.AppendOnlyLinkedArrayList;
import io.reactivex.internal.util.NotificationLite;

import io.reactivex.Observer;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.plugins.RxJavaPlugins;

/**
 * Wraps another observer and serializes the calls into it.
 *
 * @param <T> the value type
 */
public final class SerializedObserver<T> implements Observer<T>, Disposable {
    /**
     * Wraps another observer so that its calls reach the wrapped one one at a time, queuing calls
     * that arrive while another thread is delivering.
     */
    public static final int QUEUE_LINK_SIZE = 4;

    public final Observer<? super T> downstream;
    public final boolean delayError;

    public Disposable upstream;

    /**
     * True while one thread is delivering to downstream. Only drainQueue clears it, once the queue
     * is empty.
     */
    public boolean done;
    public AppendOnlyLinkedArrayList<Object> queue;

    /**
     * Volatile so the checks made before taking the lock see a termination set under the lock.
     */
    public volatile boolean terminated;

    /**
     * Construct a SerializedObserver by wrapping the given actual Observer.
     *
     * @param actual the Observer to wrap, not null (not verified)
     */
    public SerializedObserver(@NonNull Observer<? super T> actual) {
        this(actual, false);
    }

    /**
     * Constructs a SerializedObserver by wrapping the given actual Observer
     * and optionally delaying the errors till all regular values have been emitted
     * from the internal buffer.
     *
     * @param actual     the Observer to wrap
     * @param delayError if true, errors are emitted after regular values have been emitted
     */
    public SerializedObserver(@NonNull Observer<? super T> actual, boolean delayError) {
        this.downstream = actual;
        this.delayError = delayError;
    }

    @Override
    public void onSubscribe(@NonNull Disposable d) {
        if (DisposableHelper.validate(upstream, d)) {
            upstream = d;

            downstream.onSubscribe(this);
        }
    }

    @Override
    public void dispose() {
        upstream.dispose();
    }

    @Override
    public boolean isDisposed() {
        return upstream.isDisposed();
    }

    @Override
    public void onNext(@NonNull T t) {
        if (terminated) {
            return;
        }
        // A null value cancels upstream and is turned into an error through onError instead of being
        // passed on.
        if (t == null) {
            upstream.dispose();
            onError(new NullPointerException("onNext called with null. Null values are generally not allowed in 2.x operators and sources."));
            return;
        }
        synchronized (this) {
            if (terminated) {
                return;
            }
            // Another thread is delivering, so the value is queued for that thread to hand over.
            if (done) {
                AppendOnlyLinkedArrayList<Object> q = queue;
                if (q == null) {
                    q = new AppendOnlyLinkedArrayList<Object>(4);
                    queue = q;
                }
                q.add(NotificationLite.next(t));
                return;
            }
            done = true;
        }
        // Called outside the lock so downstream may call back in; calls made meanwhile are queued.
        downstream.onNext(t);

        drainQueue();
    }

    @Override
    public void onError(@NonNull Throwable t) {
        if (terminated) {
            // Downstream has already ended, so it must not get a second terminal call.
            RxJavaPlugins.onError(t);
            return;
        }
        boolean reportError;
        synchronized (this) {
            if (terminated) {
                reportError = true;
            } else {
                // Marked terminated at once so later calls stop, while the error waits behind the
                // delivering thread. With delayError it is added with c, like values; otherwise
                // with f.
                if (done) {
                    terminated = true;
                    AppendOnlyLinkedArrayList<Object> q = queue;
                    if (q == null) {
                        q = new AppendOnlyLinkedArrayList<Object>(4);
                        queue = q;
                    }
                    Object err = NotificationLite.error(t);
                    if (delayError) {
                        q.add(err);
                    } else {
                        q.setFirst(err);
                    }
                    return;
                }
                terminated = true;
                done = true;
                reportError = false;
            }
        }
        if (reportError) {
            RxJavaPlugins.onError(t);
            return;
        }
        downstream.onError(t);
    }

    @Override
    public void onComplete() {
        if (terminated) {
            return;
        }
        synchronized (this) {
            if (terminated) {
                return;
            }
            if (done) {
                AppendOnlyLinkedArrayList<Object> q = queue;
                if (q == null) {
                    q = new AppendOnlyLinkedArrayList<Object>(4);
                    queue = q;
                }
                // Queued behind pending values so completion reaches downstream after them.
                Object complete = NotificationLite.complete();
                q.add(complete);
                return;
            }
            terminated = true;
            done = true;
        }
        downstream.onComplete();
    }

    /**
     * Takes the whole queue under the lock and replays it outside the lock. It repeats until the
     * queue is null, which also clears done, or until q.a returns true.
     */
    public void drainQueue() {
        AppendOnlyLinkedArrayList<Object> q;
        do {
            synchronized (this) {
                q = queue;
                if (q == null) {
                    done = false;
                    return;
                }
                queue = null;
            }
        } while (!q.accept(downstream));
    }
}
