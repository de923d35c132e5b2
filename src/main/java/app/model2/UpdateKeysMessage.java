package app.model2;

import lo.c_2;

import java.util.List;

/**
 * activeUser has no annotation, unlike updateKeys.
 */
public class UpdateKeysMessage extends BaseMessage {
  @c_2("update_keys")
  public List<String> updateKeys;

  public ActiveUserModel activeUser;
}
