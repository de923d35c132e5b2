package app.model2;

import lo.c_2;
import model2.Attachment;

public class UserPageInfo {

  @c_2("id")
  public String id;

  @c_2("page_ratio")
  public float pageRatio;

  @c_2("page_count")
  public int pageCount;

  @c_2("user")
  public Attachment user;

  /**
   * The constructor takes pageCount before pageRatio, the reverse of the field order.
   */
  public UserPageInfo(String id, int pageCount, float pageRatio, Attachment user) {
    this.id = id;
    this.pageCount = pageCount;
    this.pageRatio = pageRatio;
    this.user = user;
  }
}
