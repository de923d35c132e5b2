/*
 * Page info tied to a user: an id, page ratio, page count and the user attachment, all set by the
 * constructor and written under their JSON keys.
 */
package app.model2;

import com.google.gson.annotations.SerializedName;
import model2.Attachment;

public class UserPageInfo {

  @SerializedName("id")
  public String id;

  @SerializedName("page_ratio")
  public float pageRatio;

  @SerializedName("page_count")
  public int pageCount;

  @SerializedName("user")
  public Attachment user;

  /**
   * Arguments come in id, count, ratio order, which differs from the order of the fields above.
   */
  public UserPageInfo(String id, int pageCount, float pageRatio, Attachment user) {
    this.id = id;
    this.pageCount = pageCount;
    this.pageRatio = pageRatio;
    this.user = user;
  }
}
