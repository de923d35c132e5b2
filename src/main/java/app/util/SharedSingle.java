/*
 * Turns one socket topic into an Observable that many subscribers share. Each subscription adds
 * its emitter to a shared list and registers a callback for the topic, and for the "s_"-prefixed
 * topic when sticky. A callback delivers each message and error to all emitters in the list, and
 * it may deliver many messages. When a subscription is disposed, its emitter is completed and
 * dropped; when none are left, the topic listeners are unregistered.
 */
package app.util;

import app.bridge.AbstractSocketClient;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.Iterator;

public class SharedSingle<T> implements ObservableOnSubscribe<T> {
    private AbstractSocketClient client;
    private ArrayList<ObservableEmitter<T>> emitters;
    private boolean sticky;
    private String topic;
    private Class<T> type;

    public SharedSingle(AbstractSocketClient client, Class<T> type, String topic) {
        this(client, type, topic, false);
    }

    public SharedSingle(AbstractSocketClient client, Class<T> type, String topic, boolean sticky) {
        this.client = client;
        this.topic = topic;
        this.type = type;
        this.sticky = sticky;
        this.emitters = new ArrayList<>();
    }

    /**
     * Runs as the emitter's cancellable, on dispose or after the emitter terminates.
     */
    private void removeEmitter(ObservableEmitter emitter) throws Exception {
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
    public static ArrayList getEmitters(SharedSingle sharedSingle) {
        return sharedSingle.emitters;
    }

    @Override
    public void subscribe(final ObservableEmitter<T> emitter) {
        this.emitters.add(emitter);
        AbstractSocketClient abstractSocketClient = this.client;
        Class<T> messageType = this.type;
        AbstractSocketClient.MessageCallback<T> messageCallback = new AbstractSocketClient.MessageCallback<T>() {
            @Override
            public void onError(Exception e) {
                // Iterates over a copy, because an emitter that terminates on onError can remove
                // itself from emitters in the middle of the loop.
                Iterator iterator = new ArrayList<>(SharedSingle.getEmitters(SharedSingle.this)).iterator();
                while (iterator.hasNext()) {
                    ((ObservableEmitter) iterator.next()).onError(e);
                }
            }

            @Override
            public void onMessage(T message) {
                // A copy again, so a subscriber that disposes from inside onNext leaves the
                // iteration intact.
                Iterator iterator = new ArrayList<>(SharedSingle.getEmitters(SharedSingle.this)).iterator();
                while (iterator.hasNext()) {
                    ((ObservableEmitter) iterator.next()).onNext(message);
                }
            }
        };
        abstractSocketClient.registerListener(messageType, messageCallback, this.topic);
        // Also listen on the "s_"-prefixed topic.
        if (this.sticky) {
            this.client.registerListener(this.type, messageCallback, "s_" + this.topic);
        }
        // Ties removal to disposal, so the last subscriber to leave also unregisters the topic.
        emitter.setCancellable(() -> SharedSingle.this.removeEmitter(emitter));
    }
}
