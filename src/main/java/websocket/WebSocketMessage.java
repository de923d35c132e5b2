package websocket;

/**
 * One text frame waiting in a socket's send queue.
 */
public class WebSocketMessage {
    private final String message;

    public WebSocketMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
