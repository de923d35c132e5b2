package app.model2;

import lo.c_2;
import model2.Record;

import java.util.List;

public class StickyMessage {

  @c_2("message_type")
  public String messageType;
  @c_2("content")
  public String content;
  @c_2("sticky_list")
  public List<Record> stickyList;
  @c_2("is_sticky")
  public boolean isSticky;

  /**
   * messageType is set only through this constructor; stickyList keeps the caller's list
   * reference.
   */
  public StickyMessage(String messageType, String content, List<Record> stickyList, boolean isSticky) {
    super();
    this.messageType = messageType;
    this.content = content;
    this.stickyList = stickyList;
    this.isSticky = isSticky;
  }

}
