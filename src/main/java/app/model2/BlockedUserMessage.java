/*
 * Message carrying the array of users blocked in the class, read from blocked_user_list.
 */
package app.model2;

import app.classroom.model.UserModel;
import com.google.gson.annotations.SerializedName;

public class BlockedUserMessage extends BaseMessage {

  @SerializedName("blocked_user_list")
  public UserModel[] blockedUserList;
}
