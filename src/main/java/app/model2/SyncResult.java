package app.model2;

/**
 * The answer to a sync request; the fields come from BaseMessage.
 */
public class SyncResult extends BaseMessage {
}
