/*
 * Chat message content read by Gson and exposed through the Document interface: content as is,
 * link as the summary, the s_group notice, and the group string as author.
 */
package app.model2;

import android.text.TextUtils;

import app.classroom.model.ChatMessage;
import com.google.gson.annotations.SerializedName;
import model2.Document;

import java.util.List;

public class ContentMessage extends BaseMessage implements Document {
  @SerializedName("s_group")
  public Notice sGroup;

  /**
   * Starts empty, so getAuthor returns "" when the JSON omits group.
   */
  @SerializedName("group")
  public String group = "";

  @SerializedName("content")
  public String content;

  @SerializedName("link")
  public String link;

  @SerializedName("is_sticky")
  public boolean isSticky;

  @SerializedName("sticky_list")
  public List<ChatMessage> stickyList;
  public String subtitle;

  @Override
  public String getUrl() {
    return super.getUrl();
  }

  @Override
  public String getSummary() {
    // Null and empty link both become "", so this never returns null.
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
