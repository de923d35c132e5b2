package app.model2;

import lo.c_2;

import java.util.List;

/**
 * The mixed stream and each user in the list use ActiveUserModel.
 */
public class MixStreamMessage extends BaseMessage {

  @c_2("presenter_id")
  public String presenterId;

  @c_2("mix_stream")
  public ActiveUserModel mixStream;

  @c_2("user_list")
  public List<ActiveUserModel> userList;

}
