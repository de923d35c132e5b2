package websocket;

/**
 * Receives the events of one WebSocketClient. Every callback runs on the socket's reader thread.
 */
public interface SocketListener {
    void onConnected(WebSocketClient client);

    void onMessage(WebSocketClient client, String message);

    /**
     * A queued frame could not be handed to the socket; it stays in the send queue.
     */
    void onSendFailure(WebSocketClient client, WebSocketMessage message);

    void onStateChanged(WebSocketClient client, WebSocketClient.State state);

    void onFailure(WebSocketClient client, Throwable throwable);

    /**
     * The server closed the connection.
     */
    void onDisconnected(WebSocketClient client);
}
