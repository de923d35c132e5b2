package app.model2;

/**
 * Asks the room server for the group info; the fields come from BaseMessage.
 */
public class GroupInfoRequest extends BaseMessage {
}
