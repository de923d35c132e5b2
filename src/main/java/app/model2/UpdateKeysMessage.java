/*
 * Message listing updated keys, with an active user object mapped by field name.
 */
package app.model2;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UpdateKeysMessage extends BaseMessage {
  @SerializedName("update_keys")
  public List<String> updateKeys;

  public ActiveUserModel activeUser;
}
