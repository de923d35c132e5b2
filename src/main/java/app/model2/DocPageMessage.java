/*
 * Message naming a page of a document by page_id and doc_id.
 */
package app.model2;

import com.google.gson.annotations.SerializedName;

public class DocPageMessage extends BaseMessage {

  @SerializedName("page_id")
  public int pageId;

  @SerializedName("doc_id")
  public String docId;
}
