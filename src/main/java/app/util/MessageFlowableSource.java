package app.util;

import app.bridge.AbstractSocketClient;

/**
 * The room server's name for a SharedObservable: one socket message type as a Flowable source.
 */
public class MessageFlowableSource<T> extends SharedObservable<T> {
    public MessageFlowableSource(AbstractSocketClient client, Class<T> type, String messageType) {
        super(client, type, messageType);
    }

    public MessageFlowableSource(AbstractSocketClient client, Class<T> type, String messageType, boolean sticky) {
        super(client, type, messageType, sticky);
    }
}
