/*
 * Small Android and RxJava helpers: a null check, a main-thread check, disposing a Disposable only
 * while it is still live, and an Observable that emits a view's id on each click.
 */
package app.util;

import android.os.Looper;
import android.view.View;

import androidx.annotation.NonNull;

import java.util.Objects;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import io.reactivex.disposables.Disposable;
import androidx.annotation.CheckResult;

public class ViewUtils {
    public static <T> void checkNotNull(T value, String message) {
        Objects.requireNonNull(value, message);
    }

    /**
     * Looper.myLooper is null on a thread with no looper, so such a thread fails this check too.
     */
    public static void checkMainThread() {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw new IllegalStateException("Must be called from the main thread. Was: " + Thread.currentThread());
        }
    }

    @CheckResult
    @NonNull
    public static Observable<Integer> clicks(@NonNull View view) {
        checkNotNull(view, "view == null");
        return Observable.create(new ViewClickObservable(view));
    }

    /**
     * Null or already disposed values are skipped, so calling this twice does no harm.
     */
    public static void disposeIfActive(Disposable disposable) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    /**
     * A view holds a single click listener, so a second subscription replaces the first, and
     * disposing either one clears the listener for both.
     */
    public static class ViewClickObservable implements ObservableOnSubscribe<Integer> {
        public final View view;

        public ViewClickObservable(View view) {
            this.view = view;
        }

        /**
         * Emits the id of the stored view; the listener is set only on that view, so it matches
         * the clicked one.
         */
        private void onViewClicked(ObservableEmitter emitter, View clicked) {
            if (!emitter.isDisposed()) {
                emitter.onNext(this.view.getId());
            }
        }

        private void removeClickListener() throws Exception {
            this.view.setOnClickListener(null);
        }

        @Override
        public void subscribe(ObservableEmitter<Integer> emitter) {
            // Subscribing off the main thread throws IllegalStateException before any listener is
            // set.
            ViewUtils.checkMainThread();
            ViewClickObservable observable = this;
            View.OnClickListener listener = clicked -> observable.onViewClicked(emitter, clicked);
            this.view.setOnClickListener(listener);
            // The click listener is removed when the subscription is cancelled.
            emitter.setCancellable(() -> observable.removeClickListener());
        }
    }
}
