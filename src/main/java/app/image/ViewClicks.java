/*
 * Turns clicks on a View into an RxJava Observable that emits the view's id. clicks() rejects a
 * null view and wraps it in ClickOnSubscribe. Each subscription must happen on the main thread; it
 * sets the view's click listener and clears it when the subscription is cancelled. A view holds
 * only one click listener, so a later subscription replaces an earlier one's listener.
 */
package app.image;

import android.os.Looper;
import android.view.View;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;

import java.util.Objects;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import io.reactivex.disposables.Disposable;

public class ViewClicks {
    public static <T> void checkNotNull(T t, String str) {
        Objects.requireNonNull(t, str);
    }

    public static void checkMainThread() {
        // Comparing Loopers tells whether the current thread runs the main looper.
        // Looper.myLooper() is null on a thread without a looper, so such a thread fails the check
        // as well.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            StringBuilder sb = new StringBuilder();
            sb.append("Must be called from the main thread. Was: ");
            sb.append(Thread.currentThread());
            throw new IllegalStateException(sb.toString());
        }
    }

    @CheckResult
    @NonNull
    public static Observable<Integer> clicks(@NonNull View view) {
        checkNotNull(view, "view == null");
        return Observable.create(new ClickOnSubscribe(view));
    }

    public static void dispose(Disposable disposable) {
        // Null or already disposed disposables are skipped, so this can be called more than once
        // on the same value.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    public static class ClickOnSubscribe implements ObservableOnSubscribe<Integer> {
        public final View view;

        public ClickOnSubscribe(View view) {
            this.view = view;
        }

        @Override
        public void subscribe(final ObservableEmitter<Integer> emitter) {
            ViewClicks.checkMainThread();
            View.OnClickListener listener = new View.OnClickListener() {
                public void onClick(View view) {
                    ClickOnSubscribe.this.notifyClick(emitter, view);
                }
            };
            this.view.setOnClickListener(listener);
            // Unregister the listener once the subscription is cancelled
            emitter.setCancellable(() -> ClickOnSubscribe.this.clearListener());
        }

        private void notifyClick(ObservableEmitter<Integer> emitter, View clicked) {
            if (!emitter.isDisposed()) {
                // Emits the id of the subscribed view, not of the clicked argument. Both are the
                // same view, because the listener is set only on this.view.
                emitter.onNext(this.view.getId());
            }
        }

        private void clearListener() throws Exception {
            this.view.setOnClickListener(null);
        }
    }
}
