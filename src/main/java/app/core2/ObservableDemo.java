/*
 * Console demo of ObservableValue: it subscribes a printing subscriber, sets the value to 3,
 * subscribes a second one and sets 4, then sleeps so output from other threads can appear.
 */
package app.core2;

import app.util.ObservableValue;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

import io.reactivex.Observer;

public class ObservableDemo {

    private static void emitRange(Observer<Integer> observer) {
        for (int i = 0; i < 400; i++) {
            observer.onNext(i);
        }
        observer.onComplete();
    }

    private static final int LIMIT = 100;

    public static void main(String[] args) {
        // The initial value 2 is set before either subscriber exists.
        ObservableValue<Integer> observable = new ObservableValue<>(2);
        observable.asObservable().subscribe(createObserver("test1"));
        observable.setValue(3);
        observable.asObservable().subscribe(createObserver("test2"));
        observable.setValue(4);
        try {
            // The 20-second sleep keeps main from returning, so output delivered on another thread
            // is not cut off.
            Thread.sleep(20000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * The tag prefixes each printed line so the two subscribers' output can be told apart.
     */
    private static Subscriber<Integer> createObserver(String tag) {
        return new Subscriber<Integer>() {
            @Override
            public void onComplete() {
                System.out.println(tag + ":    onCompleted");
            }

            @Override
            public void onError(Throwable e) {
                System.out.println(tag + ":    error");
                e.printStackTrace();
            }

            @Override
            public void onSubscribe(Subscription subscription) {
                // In Reactive Streams, Long.MAX_VALUE means unbounded demand, so items are never
                // held back for lack of requests.
                subscription.request(Long.MAX_VALUE);
            }

            @Override
            public void onNext(Integer data) {
                printNext(data);
            }

            public void printNext(Integer data) {
                System.out.println(tag + ":    onNext: " + data);
                try {
                    // Each item blocks the delivering thread for 100 ms.
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        };
    }


}
