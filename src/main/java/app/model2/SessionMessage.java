package app.model2;

import com.google.gson.annotations.SerializedName;

/**
 * Only sessionId is annotated; userRole, nickname and seatIndex are not.
 */
public class SessionMessage extends BaseMessage {

  @SerializedName("session_id")
  public String sessionId;
  public String userRole;
  public String nickname;
  public int seatIndex;
}
