/*
 * Message with a document's full shape list and the shapes to append, plus a page index mapped by
 * field name.
 */
package app.model2;

import app.classroom.model.RoomInfo;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ShapeUpdate extends BaseMessage {
  @SerializedName("doc_id")
  public String docId;
  @SerializedName("shape_list")
  public List<RoomInfo> shapeList;
  @SerializedName("shape_append_list")
  public List<RoomInfo> shapeAppendList;
  public int pageIndex;
}
