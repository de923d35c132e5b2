/*
 * Message naming the presenter, the mixed stream and the list of user streams, all as
 * ActiveUserModel.
 */
package app.model2;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MixStreamMessage extends BaseMessage {

  @SerializedName("presenter_id")
  public String presenterId;

  @SerializedName("mix_stream")
  public ActiveUserModel mixStream;

  @SerializedName("user_list")
  public List<ActiveUserModel> userList;

}
