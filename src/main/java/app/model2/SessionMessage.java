package app.model2;

import lo.c_2;

/**
 * Only sessionId is annotated; userRole, nickname and seatIndex are not.
 */
public class SessionMessage extends BaseMessage {

  @c_2("session_id")
  public String sessionId;
  public String userRole;
  public String nickname;
  public int seatIndex;
}
