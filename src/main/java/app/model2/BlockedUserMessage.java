package app.model2;

import app.classroom.model.UserModel;
import lo.c_2;

/**
 * Blocked users arrive as an array, not a List as in most classes here.
 */
public class BlockedUserMessage extends BaseMessage {

  @c_2("blocked_user_list")
  public UserModel[] blockedUserList;
}
