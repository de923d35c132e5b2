/*
 * Forwards stream callbacks to a replaceable LorrazoStreamObserver and drops them while none is
 * set. Every forward runs inside synchronized(lock) with a null check, so setDelegate waits for a
 * running callback to finish and a swap never happens partway through one. Only the c callback
 * filters by code before forwarding.
 */
package app.lorrazo.webrtc;

import org.dalsano.webrtc.sdk.LorrazoStream;
import org.dalsano.webrtc.sdk.LorrazoStreamImp;
import org.dalsano.webrtc.sdk.LorrazoStreamObserver;

import app.rtc.error.LogUtil;
import media.StreamState;

public class StreamObserverDelegate extends LorrazoStreamObserver {
    private final static String TAG = "DefaultStreamObserver";
    /**
     * Starts as null, so callbacks that arrive before setDelegate are lost, not queued.
     */
    private LorrazoStreamObserver delegate = null;
    /**
     * Being a private object, this lock is not blocked by outside code that synchronizes on this
     * instance.
     */
    private final Object lock = new Object();

    public StreamObserverDelegate() {
    }

    /**
     * Passing null stops forwarding again. Java monitors are reentrant, so a delegate can call
     * this from inside its own callback on the same thread without deadlock.
     */
    public void setDelegate(LorrazoStreamObserver delegate) {
        synchronized (lock) {
            this.delegate = delegate;
        }
    }

    @Override
    public void a(LorrazoStream stream) {
        // The delegate runs while the lock is held, so a slow delegate also holds up callbacks
        // from other threads and any pending setDelegate.
        synchronized (lock) {
            if (delegate != null) {
                delegate.a(stream);
            }
        }
    }

    @Override
    public void j(LorrazoStream stream) {
        synchronized (lock) {
            if (delegate != null) {
                delegate.j(stream);
            }
        }
    }

    @Override
    public void o(LorrazoStream stream, byte[] frameData) {
        synchronized (lock) {
            if (delegate != null) {
                // The same frameData array reference is handed on, so the delegate and the caller
                // share one array.
                delegate.o(stream, frameData);
            }
        }
    }

    @Override
    public void b(LorrazoStream stream) {
        synchronized (lock) {
            if (delegate != null) {
                delegate.b(stream);
            }
        }
    }

    /**
     * This callback, and the three after it, are dropped like the others while the delegate is
     * null.
     */
    @Override
    public void d(LorrazoStream stream, String record) {
        synchronized (lock) {
            if (delegate != null) {
                delegate.d(stream, record);
            }
        }
    }

    @Override
    public void i(LorrazoStream stream, String dataChannelId) {
        synchronized (lock) {
            if (delegate != null) {
                delegate.i(stream, dataChannelId);
            }
        }
    }

    @Override
    public void h(LorrazoStream stream, String dataChannelId) {
        synchronized (lock) {
            if (delegate != null) {
                delegate.h(stream, dataChannelId);
            }
        }
    }

    @Override
    public void k(LorrazoStream stream, String msg) {
        synchronized (lock) {
            if (delegate != null) {
                delegate.k(stream, msg);
            }
        }
    }

    @Override
    public void l(LorrazoStream stream, LorrazoStreamImp.d_2 failReason) {
        synchronized (lock) {
            if (delegate != null) {
                delegate.l(stream, failReason);
            }
        }
    }

    @Override
    public void n(LorrazoStream stream) {
        synchronized (lock) {
            if (delegate != null) {
                delegate.n(stream);
            }
        }
    }

    @Override
    public void p(LorrazoStream stream, boolean isLocal) {
        synchronized (lock) {
            if (delegate != null) {
                delegate.p(stream, isLocal);
            }
        }
    }

    @Override
    public void e(LorrazoStream stream, boolean isLocal, boolean muteAll) {
        synchronized (lock) {
            if (delegate != null) {
                delegate.e(stream, isLocal, muteAll);
            }
        }
    }

    @Override
    public void g(LorrazoStream stream, StreamState state) {
        synchronized (lock) {
            if (delegate != null) {
                delegate.g(stream, state);
            }
        }
    }

    @Override
    public void f(LorrazoStream stream, LorrazoStreamImp.a_2 info) {
        synchronized (lock) {
            if (delegate != null) {
                delegate.f(stream, info);
            }
        }
    }

    @Override
    public void c(LorrazoStream stream, int code, String message) {
        // A null stream is rejected before any code check, because the warning path reads
        // stream.p().
        if (stream == null) {
            return;
        }
        // 2817 is forwarded to the delegate, 64769 is only logged as a warning
        if (code == 2817) {
            synchronized (lock) {
                if (delegate != null) {
                    delegate.c(stream, code, message);
                }
            }
        } else if (code == 64769) {
            // This path is logged without taking the lock or checking the delegate, so the warning
            // is written even when no delegate is set; codes other than these two are neither
            // forwarded nor logged.
            LogUtil.warn(TAG, "VldStream(" + stream.p() + ") warning! code: " + code + ", message: " + message);
        }
    }
}
