package app.model2;

import com.google.gson.annotations.SerializedName;

/**
 * Leave message; toString shows the inherited userId and timestamp.
 */
public class UserOutMessage extends BaseMessage {
  @SerializedName("session_id")
  public String sessionId;

  /**
   * The user who left, when the server sends it; endType and type are the raw codes.
   */
  @SerializedName("user")
  public UserInfo userInfo;

  public static class UserInfo {
    public String number;
    public String name;
    @SerializedName("end_type")
    public int endType;
    public int type;
  }

  /**
   * The id of the user who left.
   */
  public String getKey() {
    return userId;
  }

  @Override
  public String toString() {
    return "[UserOut:[userID:" + userId + ", tm:" + timestamp + "]]";
  }
}
