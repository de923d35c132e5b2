package app.util;

import android.os.Looper;
import android.view.View;

import g0.o0_2;

import java.util.Objects;

import pv.b0_2;
import pv.d0_2;
import pv.e0_2;

import vv.c_2;

public class ViewUtils {
    public static <T> void checkNotNull(T value, String message) {
        Objects.requireNonNull(value, message);
    }

    public static void checkMainThread() {
        // Off the main thread, myLooper() differs from the main looper; it is null on a thread
        // without one. Either way the call throws IllegalStateException.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw new IllegalStateException("Must be called from the main thread. Was: " + Thread.currentThread());
        }
    }

    /**
     * Every emission is the view's id, not a count. Subscribing replaces any OnClickListener
     * already set on the view.
     */
    @g0.j_2
    @o0_2
    public static b0_2<Integer> clicks(@o0_2 View view) {
        checkNotNull(view, "view == null");
        return b0_2.t1(new ViewClickObservable(view));
    }

    public static void disposeIfActive(c_2 disposable) {
        if (disposable != null && !disposable.e()) {
            disposable.f();
        }
    }

    public static class ViewClickObservable implements e0_2<Integer> {
        public final View view;

        public ViewClickObservable(View view) {
            this.view = view;
        }

        /**
         * Emits this.view's id; the clicked argument is ignored.
         */
        private void onViewClicked(d0_2 emitter, View clicked) {
            if (!emitter.e()) {
                emitter.i(this.view.getId());
            }
        }

        private void removeClickListener() throws Exception {
            this.view.setOnClickListener(null);
        }

        @Override
        public void a(d0_2<Integer> emitter) {
            ViewUtils.checkMainThread();
            ViewClickObservable observable = this;
            View.OnClickListener listener = clicked -> observable.onViewClicked(emitter, clicked);
            this.view.setOnClickListener(listener);
            // The click listener is removed when the subscription is cancelled.
            emitter.g(() -> observable.removeClickListener());
        }
    }
}
