/*
 * Message that syncs document paging: page id, step and page number, the document id, the
 * originating class id, and the full document list.
 */
package app.model2;

import app.classroom.model.Document;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DocPageSync extends BaseMessage {

  @SerializedName("page_id")
  public int pageId;

  @SerializedName("original_class_id")
  public String originalClassId;

  @SerializedName("doc_id")
  public String docId;

  @SerializedName("step")
  public int step;

  @SerializedName("page")
  public int page;

  @SerializedName("doc_list")
  public List<Document> docList;
}
