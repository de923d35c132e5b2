package app.model2;

import app.classroom.model.BaseModel;
import lo.c_2;

public class UserStateMessage extends BaseMessage {
  @c_2("user_number")
  public String userNumber;
  @c_2("user_state")
  public UserStateInfo userState;

  /**
   * duration is an int, 0 when unset; from is a UserInfoBase.
   */
  public static class ForbidSendInfo extends BaseModel {
    @c_2("from")
    public UserInfoBase from;
    @c_2("duration")
    public int duration;
  }

  /**
   * Holds only forbidSendMessage among possible user states.
   */
  public static class UserStateInfo extends BaseModel {
    @c_2("forbid_send_message")
    public ForbidSendInfo forbidSendMessage;
  }
}
