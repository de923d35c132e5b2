/*
 * Turns one socket topic into a Flowable that many subscribers share. Each subscription adds its
 * emitter to a shared list and registers a callback for the topic, and for the topic with an "s_"
 * prefix when sticky. A callback sends every message and error to all emitters in the list, not
 * just its own. When a subscription ends, its emitter is completed and dropped; once the list is
 * empty, the topic listeners are unregistered from the client.
 */
package app.util;

import app.bridge.AbstractSocketClient;

import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;

import java.util.ArrayList;
import java.util.Iterator;

public class SharedObservable<T> implements FlowableOnSubscribe<T> {
    private AbstractSocketClient client;
    private ArrayList<FlowableEmitter<T>> emitters;
    private boolean sticky;
    private String topic;
    private Class<T> type;

    public SharedObservable(AbstractSocketClient client, Class<T> type, String topic) {
        this(client, type, topic, false);
    }

    public SharedObservable(AbstractSocketClient client, Class<T> type, String topic, boolean sticky) {
        this.client = client;
        this.topic = topic;
        this.type = type;
        this.sticky = sticky;
        this.emitters = new ArrayList<>();
    }

    /**
     * Runs as the emitter's cancellable, when the subscriber cancels or the emitter terminates.
     */
    private void removeEmitter(FlowableEmitter emitter) throws Exception {
        emitter.onComplete();
        this.emitters.remove(emitter);
        if (this.emitters.isEmpty()) {
            this.client.unregisterListener(this.topic);
            if (this.sticky) {
                this.client.unregisterListener("s_" + this.topic);
            }
        }
    }

    /**
     * Gives the anonymous callback the emitter list of its outer instance.
     */
    public static ArrayList getEmitters(SharedObservable sharedObservable) {
        return sharedObservable.emitters;
    }

    @Override
    public void subscribe(final FlowableEmitter<T> emitter) {
        this.emitters.add(emitter);
        AbstractSocketClient abstractSocketClient = this.client;
        Class<T> messageType = this.type;
        AbstractSocketClient.MessageCallback<T> messageCallback = new AbstractSocketClient.MessageCallback<T>() {
            @Override
            public void onError(Exception e) {
                // Iterates over a copy, because an emitter that ends on onError can remove itself
                // from emitters while the loop still runs.
                Iterator iterator = new ArrayList<>(SharedObservable.getEmitters(SharedObservable.this)).iterator();
                while (iterator.hasNext()) {
                    ((FlowableEmitter) iterator.next()).onError(e);
                }
            }

            @Override
            public void onMessage(T message) {
                // A copy again, so a subscriber that cancels from inside onNext does not disturb
                // the iteration.
                Iterator iterator = new ArrayList<>(SharedObservable.getEmitters(SharedObservable.this)).iterator();
                while (iterator.hasNext()) {
                    ((FlowableEmitter) iterator.next()).onNext(message);
                }
            }
        };
        abstractSocketClient.registerListener(messageType, messageCallback, this.topic);
        // Also listen on the "s_"-prefixed topic.
        if (this.sticky) {
            this.client.registerListener(this.type, messageCallback, "s_" + this.topic);
        }
        // Ties removal to disposal, so the last subscriber to leave takes the topic listeners with
        // it.
        emitter.setCancellable(() -> SharedObservable.this.removeEmitter(emitter));
    }
}
