package app.model2;

/**
 * blocked_user_list_res: the users barred from the room.
 */
public class BlockedUserListMessage extends BaseMessage {
}
