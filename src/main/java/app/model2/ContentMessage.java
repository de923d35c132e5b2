package app.model2;

import android.text.TextUtils;

import app.classroom.model.ChatMessage;
import lo.c_2;
import model2.Document;

import java.util.List;

public class ContentMessage extends BaseMessage implements Document {
  @c_2("s_group")
  public Notice sGroup;

  /**
   * group starts as "", so getAuthor returns it unless group is reassigned.
   */
  @c_2("group")
  public String group = "";

  @c_2("content")
  public String content;

  @c_2("link")
  public String link;

  @c_2("is_sticky")
  public boolean isSticky;

  @c_2("sticky_list")
  public List<ChatMessage> stickyList;
  public String subtitle;

  /**
   * Defers to BaseMessage, so the url is messageType.
   */
  @Override
  public String getUrl() {
    return super.getUrl();
  }

  /**
   * Never null: a null or empty link gives an empty string.
   */
  @Override
  public String getSummary() {
    if (TextUtils.isEmpty(link)) {
      return "";
    }
    return link;
  }

  @Override
  public Notice getNotice() {
    return sGroup;
  }

  @Override
  public String getContent() {
    return content;
  }

  @Override
  public String getAuthor() {
    return group;
  }
}
