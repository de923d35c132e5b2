/*
 * Message carrying past gift messages as a list under history.
 */
package app.model2;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HistoryMessage extends BaseMessage {
  @SerializedName("history")
  public List<GiftMessage> history;

}
