/*
 * Holds a value and pushes it to registered listeners on setValue. asObservable exposes changes as
 * a Flowable whose subscribers become listeners through WeakEmitter. Subscribers get only later
 * changes, not the value held when they subscribed, and each listener is removed when its
 * subscription is cancelled.
 */
package app.util2;

import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentLinkedQueue;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.FlowableEmitter;

public class ObservableValue<T> {

    /**
     * Created lazily by addListener; it stays null until the first listener, and notifyListeners
     * and removeListener tolerate that.
     */
    public ConcurrentLinkedQueue<Listener<T>> listeners;

    public T value;

    public ObservableValue() {
        this(null);
    }

    public ObservableValue(T value) {
        this.value = value;
    }

    public static class WeakEmitter<T> implements FlowableOnSubscribe<T> {

        /**
         * Weak so the Flowable does not keep the value holder alive; once it is collected,
         * subscribe returns without emitting or completing.
         */
        public WeakReference<ObservableValue> observableRef;

        public WeakEmitter(ObservableValue observable) {
            this.observableRef = new WeakReference<>(observable);
        }

        @Override
        public void subscribe(final FlowableEmitter<T> emitter) throws Exception {
            final ObservableValue observable = observableRef.get();
            if (observable == null) return;
            final Listener<T> listener = value -> emitter.onNext(value);
            observable.addListener(listener);
            emitter.setCancellable(() -> removeListener(listener));
        }

        private void removeListener(Listener listener) throws Exception {
            if (observableRef == null) return;
            final ObservableValue observable = observableRef.get();
            if (observable == null) return;
            observable.removeListener(listener);
        }

    }

    public interface Listener<T> {

        void onChanged(T data);
    }

    public T getValue() {
        return value;
    }

    public Flowable<T> asObservable() {
        return Flowable.create(new ObservableValue.WeakEmitter<>(this), BackpressureStrategy.LATEST);
    }

    public void notifyListeners() {
        if (listeners != null && listeners.size() > 0) {
            final ObservableValue observable = this;
            // Runs synchronously on the caller's thread and hands each listener getValue() at that
            // moment. The concurrent queue allows removal during the pass; a listener that throws
            // stops the pass, so later listeners miss the change.
            Flowable.fromIterable(listeners)
                    .subscribe(listener -> observable.notifyListener(listener));
        }
    }

    private void notifyListener(Listener listener) throws Exception {
        listener.onChanged(getValue());
    }

    public void addListener(Listener<T> listener) {
        if (listeners == null) {
            listeners = new ConcurrentLinkedQueue<>();
        }
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void setValue(T value) {
        this.value = value;
        notifyListeners();
    }

    /**
     * Notifies no one; the next setValue or notifyListeners delivers whatever value is current
     * then.
     */
    public void setValueSilently(T value) {
        this.value = value;
    }

    public void removeListener(Listener<T> listener) {
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

}
