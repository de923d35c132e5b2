/*
 * Message giving one user's state by user number; the state holds forbid-send info with the user
 * who set it and a duration.
 */
package app.model2;

import app.classroom.model.BaseModel;
import com.google.gson.annotations.SerializedName;

public class UserStateMessage extends BaseMessage {
  @SerializedName("user_number")
  public String userNumber;
  @SerializedName("user_state")
  public UserStateInfo userState;

  public static class ForbidSendInfo extends BaseModel {
    @SerializedName("from")
    public UserInfoBase from;
    @SerializedName("duration")
    public int duration;
  }

  public static class UserStateInfo extends BaseModel {
    @SerializedName("forbid_send_message")
    public ForbidSendInfo forbidSendMessage;
  }
}
