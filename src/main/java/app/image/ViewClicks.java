package app.image;

import android.os.Looper;
import android.view.View;

import g0.j_2;
import g0.o0_2;

import java.util.Objects;

import pv.b0_2;
import pv.d0_2;
import pv.e0_2;

import vv.c_2;

public class ViewClicks {
    public static <T> void checkNotNull(T t, String str) {
        Objects.requireNonNull(t, str);
    }

    /**
     * Throws IllegalStateException naming the current thread when called off the main looper,
     * because view listeners are set here.
     */
    public static void checkMainThread() {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            StringBuilder sb = new StringBuilder();
            sb.append("Must be called from the main thread. Was: ");
            sb.append(Thread.currentThread());
            throw new IllegalStateException(sb.toString());
        }
    }

    @j_2
    @o0_2
    public static b0_2<Integer> clicks(@o0_2 View view) {
        checkNotNull(view, "view == null");
        // Each subscription replaces the view's single OnClickListener, dropping any listener set
        // before it, including one from an earlier subscriber.
        return b0_2.t1(new ClickOnSubscribe(view));
    }

    public static void dispose(c_2 disposable) {
        if (disposable != null && !disposable.e()) {
            disposable.f();
        }
    }

    public static class ClickOnSubscribe implements e0_2<Integer> {
        public final View view;

        public ClickOnSubscribe(View view) {
            this.view = view;
        }

        @Override
        public void a(final d0_2<Integer> emitter) {
            ViewClicks.checkMainThread();
            View.OnClickListener listener = new View.OnClickListener() {
                public void onClick(View view) {
                    ClickOnSubscribe.this.notifyClick(emitter, view);
                }
            };
            this.view.setOnClickListener(listener);
            // Unregister the listener once the subscription is cancelled
            emitter.g(() -> ClickOnSubscribe.this.clearListener());
        }

        private void notifyClick(d0_2<Integer> emitter, View clicked) {
            if (!emitter.e()) {
                // Emits the view's id rather than the clicked argument; a view without an id emits
                // View.NO_ID (-1).
                emitter.i(this.view.getId());
            }
        }

        private void clearListener() throws Exception {
            // This clears whatever listener is set at this moment, including one installed after
            // this subscription.
            this.view.setOnClickListener(null);
        }
    }
}
