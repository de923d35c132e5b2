package app.model2;

/**
 * A notification pushed by the room server; the fields come from BaseMessage.
 */
public class NotifyMessage extends BaseMessage {
}
