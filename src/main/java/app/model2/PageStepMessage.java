/*
 * Message moving a document to a page id, step and page number.
 */
package app.model2;

import com.google.gson.annotations.SerializedName;

public class PageStepMessage extends BaseMessage {

  @SerializedName("page_id")
  public int pageId;

  @SerializedName("doc_id")
  public String docId;

  @SerializedName("step")
  public int step;

  @SerializedName("page")
  public int page;
}
