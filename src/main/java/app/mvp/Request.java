/*
 * Turns a view's taps into an Observable of Unit: each subscription installs a ClickListener that
 * serves both as the view's click listener and as the observer's Disposable.
 */
package app.mvp;

import android.view.View;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.MainThreadDisposable;

import kotlin.Unit;

/**
 * The clicks of one view as a stream. Subscribing replaces the view's click listener; disposing
 * removes it again.
 */
final class Request extends Observable<Unit> {
    private final View view;

    Request(View view) {
        this.view = view;
    }

    @Override
    protected void subscribeActual(Observer<? super Unit> observer) {
        // A false result ends the subscription here, with no listener set on the view.
        if (!ViewRxKt.checkMainThread(observer)) {
            return;
        }
        ClickListener listener = new ClickListener(view, observer);
        // The observer gets its Disposable before the listener is installed, so it can dispose
        // before any click arrives.
        observer.onSubscribe(listener);
        view.setOnClickListener(listener);
    }

    private static final class ClickListener extends MainThreadDisposable implements View.OnClickListener {
        private final View view;
        private final Observer<? super Unit> observer;

        ClickListener(View view, Observer<? super Unit> observer) {
            this.view = view;
            this.observer = observer;
        }

        @Override
        public void onClick(View v) {
            // Clicks that arrive after disposal are dropped.
            if (!isDisposed()) {
                observer.onNext(Unit.INSTANCE);
            }
        }

        @Override
        protected void onDispose() {
            // Sets the view's listener to null, whichever listener it holds by then.
            view.setOnClickListener(null);
        }
    }
}
