/*
 * Standalone sticky-message payload, not a BaseMessage, filled entirely by its constructor:
 * message type, content, a list of records and the sticky flag.
 */
package app.model2;

import com.google.gson.annotations.SerializedName;
import model2.Record;

import java.util.List;

public class StickyMessage {

  @SerializedName("message_type")
  public String messageType;
  @SerializedName("content")
  public String content;
  @SerializedName("sticky_list")
  public List<Record> stickyList;
  @SerializedName("is_sticky")
  public boolean isSticky;

  public StickyMessage(String messageType, String content, List<Record> stickyList, boolean isSticky) {
    super();
    this.messageType = messageType;
    this.content = content;
    // Keeps the caller's list itself, so later changes to that list show here.
    this.stickyList = stickyList;
    this.isSticky = isSticky;
  }

}
