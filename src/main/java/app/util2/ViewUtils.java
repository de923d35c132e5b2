package app.util2;

import android.os.Looper;
import android.view.View;

import g0.o0_2;

import pv.b0_2;
import pv.d0_2;
import pv.e0_2;

import vv.c_2;

import yv.f_2;

public class ViewUtils {

    public static <T> T requireNonNull(T view, String message) {
        if (view == null) throw new NullPointerException(message);
        return view;
    }

    /**
     * Compares loopers, so any thread other than the main one throws, even if it has its own
     * looper.
     */
    public static void assertMainThread() {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw new IllegalStateException("Must be called from the main thread. Was: "
                    + Thread.currentThread());
        }
    }

    /**
     * Register an on-click observable for the specified view.
     */
    @g0.j_2
    @o0_2
    public static b0_2<Integer> clicks(@o0_2 View view) {
        requireNonNull(view, "view == null");
        return b0_2.t1(new ClickSource(view));
    }

    public static class ClickSource implements e0_2<Integer> {
        public final View view;

        public ClickSource(View view) {
            this.view = view;
        }

        @Override
        public void a(final d0_2<Integer> emitter) {
            assertMainThread();

            // Replaces any click listener already on the view, and cancel sets it to null rather
            // than restoring it. Only one subscription per view is served at a time.
            view.setOnClickListener(v -> emitClick(emitter, v));

            emitter.g(new f_2() {
                @Override
                public void cancel() {
                    view.setOnClickListener(null);
                }
            });
        }

        /**
         * Emits the view id, not a count. Clicks after disposal are dropped.
         */
        private void emitClick(d0_2<Integer> emitter, View v) {
            if (!emitter.e()) {
                emitter.i(view.getId());
            }
        }
    }




    /**
     * Null and already disposed are both no-ops.
     */
    public static void disposeQuietly(c_2 disposable) {
        if (disposable != null && !disposable.e()) {
            disposable.f();
        }
    }


    /**
     * Errors arriving after disposal are dropped.
     */
    public static void emitError(d0_2 emitter, Throwable throwable) {
        if (!emitter.e()) {
            emitter.b(throwable);
        }
    }
}
