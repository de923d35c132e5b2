package listener;

/**
 * Told the message_type of every message the room server delivers.
 */
public interface MessageTypeListener {
    void onMessageType(String messageType);
}
