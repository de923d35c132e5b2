package app.util;

import app.bridge.AbstractSocketClient;

import pv.n_2;
import pv.o_2;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Shares one socket topic among many subscribers. Each message or error reaches every current
 * emitter.
 */
public class SharedObservable<T> implements o_2<T> {
    private AbstractSocketClient client;
    private ArrayList<n_2<T>> emitters;
    private boolean sticky;
    private String topic;
    private Class<T> type;

    public SharedObservable(AbstractSocketClient client, Class<T> type, String topic) {
        // Not sticky, so only the plain topic is registered.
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
     * The topic, and its "s_" twin when sticky, stays registered until the last emitter is
     * removed.
     */
    private void removeEmitter(n_2 emitter) throws Exception {
        emitter.a();
        this.emitters.remove(emitter);
        if (this.emitters.isEmpty()) {
            this.client.unregisterListener(this.topic);
            if (this.sticky) {
                this.client.unregisterListener("s_" + this.topic);
            }
        }
    }

    public static ArrayList getEmitters(SharedObservable sharedObservable) {
        return sharedObservable.emitters;
    }

    @Override
    public void a(final n_2<T> emitter) {
        // The callback built below delivers to the whole emitters list, not only to this emitter.
        this.emitters.add(emitter);
        AbstractSocketClient abstractSocketClient = this.client;
        Class<T> messageType = this.type;
        AbstractSocketClient.MessageCallback<T> messageCallback = new AbstractSocketClient.MessageCallback<T>() {
            @Override
            public void onError(Exception e) {
                Iterator iterator = SharedObservable.getEmitters(SharedObservable.this).iterator();
                while (iterator.hasNext()) {
                    ((n_2) iterator.next()).b(e);
                }
            }

            @Override
            public void onMessage(T message) {
                Iterator iterator = SharedObservable.getEmitters(SharedObservable.this).iterator();
                while (iterator.hasNext()) {
                    ((n_2) iterator.next()).i(message);
                }
            }
        };
        abstractSocketClient.registerListener(messageType, messageCallback, this.topic);
        // Also listen on the "s_"-prefixed topic.
        if (this.sticky) {
            this.client.registerListener(this.type, messageCallback, "s_" + this.topic);
        }
        // Disposing runs removeEmitter, which unregisters only when the list becomes empty.
        emitter.g(() -> SharedObservable.this.removeEmitter(emitter));
    }
}
