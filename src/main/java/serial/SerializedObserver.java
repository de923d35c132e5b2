package serial;

import ow.a_2;
import ow.q_2;

import pv.i0_2;

import uv.f_2;
import vv.c_2;
import zv.d_2;

/**
 * Wraps another observer and serializes the calls into it.
 *
 * @param <T> the value type
 */
public final class SerializedObserver<T> implements i0_2<T>, c_2 {
    /**
     * Wraps another observer so that its calls reach the wrapped one one at a time, queuing calls
     * that arrive while another thread is delivering.
     */
    public static final int QUEUE_LINK_SIZE = 4;

    public final i0_2<? super T> downstream;
    public final boolean delayError;

    public c_2 upstream;

    /**
     * True while one thread is delivering to downstream. Only drainQueue clears it, once the queue
     * is empty.
     */
    public boolean done;
    public a_2<Object> queue;

    /**
     * Volatile so the checks made before taking the lock see a termination set under the lock.
     */
    public volatile boolean terminated;

    /**
     * Construct a SerializedObserver by wrapping the given actual Observer.
     *
     * @param actual the Observer to wrap, not null (not verified)
     */
    public SerializedObserver(@f_2 i0_2<? super T> actual) {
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
    public SerializedObserver(@f_2 i0_2<? super T> actual, boolean delayError) {
        this.downstream = actual;
        this.delayError = delayError;
    }

    @Override
    public void d(@f_2 c_2 d) {
        if (d_2.j(upstream, d)) {
            upstream = d;

            downstream.d(this);
        }
    }

    @Override
    public void f() {
        upstream.f();
    }

    @Override
    public boolean e() {
        return upstream.e();
    }

    @Override
    public void i(@f_2 T t) {
        if (terminated) {
            return;
        }
        // A null value cancels upstream and is turned into an error through b instead of being
        // passed on.
        if (t == null) {
            upstream.f();
            b(new NullPointerException("onNext called with null. Null values are generally not allowed in 2.x operators and sources."));
            return;
        }
        synchronized (this) {
            if (terminated) {
                return;
            }
            // Another thread is delivering, so the value is queued for that thread to hand over.
            if (done) {
                a_2<Object> q = queue;
                if (q == null) {
                    q = new a_2<Object>(4);
                    queue = q;
                }
                q.c(q_2.s(t));
                return;
            }
            done = true;
        }
        // Called outside the lock so downstream may call back in; calls made meanwhile are queued.
        downstream.i(t);

        drainQueue();
    }

    @Override
    public void b(@f_2 Throwable t) {
        if (terminated) {
            // Downstream has already ended, so it must not get a second terminal call.
            sw.a_2.Y(t);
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
                    a_2<Object> q = queue;
                    if (q == null) {
                        q = new a_2<Object>(4);
                        queue = q;
                    }
                    Object err = q_2.g(t);
                    if (delayError) {
                        q.c(err);
                    } else {
                        q.f(err);
                    }
                    return;
                }
                terminated = true;
                done = true;
                reportError = false;
            }
        }
        if (reportError) {
            sw.a_2.Y(t);
            return;
        }
        downstream.b(t);
    }

    @Override
    public void a() {
        if (terminated) {
            return;
        }
        synchronized (this) {
            if (terminated) {
                return;
            }
            if (done) {
                a_2<Object> q = queue;
                if (q == null) {
                    q = new a_2<Object>(4);
                    queue = q;
                }
                // Queued behind pending values so completion reaches downstream after them.
                Object complete = q_2.e();
                q.c(complete);
                return;
            }
            terminated = true;
            done = true;
        }
        downstream.a();
    }

    /**
     * Takes the whole queue under the lock and replays it outside the lock. It repeats until the
     * queue is null, which also clears done, or until q.a returns true.
     */
    public void drainQueue() {
        a_2<Object> q;
        do {
            synchronized (this) {
                q = queue;
                if (q == null) {
                    done = false;
                    return;
                }
                queue = null;
            }
        } while (!q.a(downstream));
    }
}
