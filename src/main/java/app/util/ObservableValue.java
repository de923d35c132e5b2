/*
 * Holds one mutable value plus a lazily created set of callbacks, which setValue and
 * notifyObservers run synchronously on the caller's thread with the current value. asObservable
 * adapts this to an RxJava Flowable. Each subscription registers a callback that forwards values
 * to the emitter and is removed on cancellation, and it holds the source only weakly.
 * setValueSilently, and direct writes to the public value field, change the value without
 * notifying anyone.
 */
package app.util;

import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentLinkedQueue;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.FlowableEmitter;
import io.reactivex.Flowable;
import io.reactivex.BackpressureStrategy;

/**
 * 一个可观察的值，观察值变化，当值改变时执行观察回调
 *
 * @param <T> 被包装的数据
 */
public class ObservableValue<T> {

    public T value;

    /**
     * Created on the first addObserver call; the concurrent queue lets observers be added or
     * removed while a notification is iterating over it.
     */
    private ConcurrentLinkedQueue<Observer<T>> observers;

    public ObservableValue() {
        this(null);
    }

    public ObservableValue(T value) {
        this.value = value;
    }

    private void notifyObserver(Observer<T> observer) throws Exception {
        observer.onChanged(getValue());
    }

    public interface Observer<T> {

        void onChanged(T value);
    }

    public static class WeakObserverSource<T> implements FlowableOnSubscribe<T> {

        public WeakReference<ObservableValue> sourceRef;

        public WeakObserverSource(ObservableValue source) {
            this.sourceRef = new WeakReference<>(source);
        }

        private void detachObserver(Observer<T> observer) throws Exception {
            if (sourceRef == null) {
                return;
            }
            ObservableValue source = sourceRef.get();
            if (source == null) {
                return;
            }
            source.removeObserver(observer);
        }

        @Override
        public void subscribe(FlowableEmitter<T> emitter) {
            ObservableValue source = sourceRef.get();
            // If the source was already garbage-collected, the subscriber receives nothing, not
            // even completion.
            if (source == null) {
                return;
            }
            // No value is emitted on subscription, so only later changes reach the subscriber;
            // LATEST backpressure keeps just the newest undelivered value.
            Observer<T> observer = emitter::onNext;
            source.addObserver(observer);
            emitter.setCancellable(() -> detachObserver(observer));
        }
    }

    public Flowable<T> asObservable() {
        return Flowable.create(new WeakObserverSource<T>(this), BackpressureStrategy.LATEST);
    }

    public void notifyObservers() {
        ConcurrentLinkedQueue<Observer<T>> observers = this.observers;
        if (observers != null && observers.size() > 0) {
            Flowable.fromIterable(observers)
                    .subscribe(this::notifyObserver);
        }
    }

    public void addObserver(Observer<T> observer) {
        if (observers == null) {
            observers = new ConcurrentLinkedQueue<>();
        }
        // A null observer is ignored, though the queue has still been created.
        if (observer != null) {
            observers.add(observer);
        }
    }

    public void setValue(T value) {
        this.value = value;
        notifyObservers();
    }

    public void setValueSilently(T value) {
        this.value = value;
    }

    public T getValue() {
        return value;
    }

    public void removeObserver(Observer<T> observer) {
        if (observers != null) {
            observers.remove(observer);
        }
    }

}
