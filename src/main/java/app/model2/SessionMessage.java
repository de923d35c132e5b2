package app.model2;

import com.google.gson.annotations.SerializedName;

/**
 * The publish session the room server hands out: its id and the media server's ip, host and port.
 */
public class SessionMessage extends BaseMessage {

  @SerializedName("session_id")
  public String sessionId;
  @SerializedName("host")
  public String userRole;
  @SerializedName("ip")
  public String nickname;
  @SerializedName("port")
  public int seatIndex;
}
