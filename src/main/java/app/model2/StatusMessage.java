package app.model2;

/**
 * A status message pushed by the room server; the fields come from BaseMessage.
 */
public class StatusMessage extends BaseMessage {
}
