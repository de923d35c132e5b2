/*
 * Message with a document's current page, and the page info read from the JSON shape key.
 */
package app.model2;

import app.classroom.model.RoomInfo;
import com.google.gson.annotations.SerializedName;

public class DocPageState extends BaseMessage {
  @SerializedName("doc_id")
  public String docId;
  public int page;
  @SerializedName("shape")
  public RoomInfo pageInfo;
}
