package app.room;

/**
 * A message of the room session handed to the session's observers through onMessageReceived.
 */
public interface SessionEventListener {
}
