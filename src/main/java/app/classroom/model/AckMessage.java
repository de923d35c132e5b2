/*
 * Gson model of an acknowledgement message: ack_list and nack_list each carry user entries with an
 * id and nickname, and has_history is a flag from the payload.
 */
package app.classroom.model;

import app.model2.BaseMessage;
import com.google.gson.annotations.SerializedName;
import java.util.List;

public class AckMessage extends BaseMessage {
  @SerializedName("ack_list") public List<AckEntry> ackList;
  @SerializedName("nack_list") public List<AckEntry> nackList;
  @SerializedName("has_history") public boolean hasHistory;

  public static class AckEntry {
    public String userId;
    public String nickname;
  }
}
