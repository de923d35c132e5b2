/*
 * Rx helpers for views and emitters. clicks turns a view's clicks into an Observable of its id,
 * setting the listener on subscription and clearing it on disposal. The remaining methods check
 * arguments and threads, or deliver errors and disposals only when the target is still live.
 */
package app.util2;

import android.os.Looper;
import android.view.View;

import androidx.annotation.NonNull;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import io.reactivex.disposables.Disposable;

import io.reactivex.functions.Cancellable;
import androidx.annotation.CheckResult;

public class ViewUtils {

    /**
     * Returns its argument so the check can be chained inline.
     */
    public static <T> T requireNonNull(T view, String message) {
        if (view == null) throw new NullPointerException(message);
        return view;
    }

    public static void assertMainThread() {
        // A thread without a Looper has myLooper null and also fails.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw new IllegalStateException("Must be called from the main thread. Was: "
                    + Thread.currentThread());
        }
    }

    /**
     * Register an on-click observable for the specified view.
     */
    @CheckResult
    @NonNull
    public static Observable<Integer> clicks(@NonNull View view) {
        requireNonNull(view, "view == null");
        return Observable.create(new ClickSource(view));
    }

    public static class ClickSource implements ObservableOnSubscribe<Integer> {
        public final View view;

        public ClickSource(View view) {
            this.view = view;
        }

        @Override
        public void subscribe(final ObservableEmitter<Integer> emitter) {
            // Runs inside Observable.create, so a wrong-thread call reaches the subscriber as
            // onError instead of throwing at the caller.
            assertMainThread();

            // A view holds a single click listener, so a new subscription replaces any earlier
            // one, and disposal leaves the view with none.
            view.setOnClickListener(v -> emitClick(emitter, v));

            emitter.setCancellable(new Cancellable() {
                @Override
                public void cancel() {
                    view.setOnClickListener(null);
                }
            });
        }

        private void emitClick(ObservableEmitter<Integer> emitter, View v) {
            if (!emitter.isDisposed()) {
                // Emits the subscribed view's id, which is View.NO_ID when none was assigned.
                emitter.onNext(view.getId());
            }
        }
    }




    public static void disposeQuietly(Disposable disposable) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }


    /**
     * Skipping disposed emitters keeps the error from being routed to RxJavaPlugins as
     * undeliverable.
     */
    public static void emitError(ObservableEmitter emitter, Throwable throwable) {
        if (!emitter.isDisposed()) {
            emitter.onError(throwable);
        }
    }

    /**
     * Same for an emitter given as its Emitter interface; a disposed ObservableEmitter still drops
     * the error.
     */
    public static void emitError(io.reactivex.Emitter<?> emitter, Throwable throwable) {
        // Only ObservableEmitter instances get the disposed check; other Emitter kinds receive the
        // error unconditionally.
        if (emitter instanceof ObservableEmitter) {
            if (!((ObservableEmitter<?>) emitter).isDisposed()) {
                emitter.onError(throwable);
            }
        } else {
            emitter.onError(throwable);
        }
    }
}
