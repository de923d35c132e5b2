package app.util;

import app.bridge.AbstractSocketClient;

/**
 * The room server's name for a SharedSingle: one socket message type shared among subscribers.
 */
public class MessageObservableSource<T> extends SharedSingle<T> {
    public MessageObservableSource(AbstractSocketClient client, Class<T> type, String messageType) {
        super(client, type, messageType);
    }

    public MessageObservableSource(AbstractSocketClient client, Class<T> type, String messageType, boolean sticky) {
        super(client, type, messageType, sticky);
    }
}
