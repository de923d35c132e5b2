package app.model2;

import app.classroom.model.RoomInfo;
import lo.c_2;

import java.util.List;

/**
 * Shape changes for one document; pageIndex has no annotation, unlike the other fields.
 */
public class ShapeUpdate extends BaseMessage {
  @c_2("doc_id")
  public String docId;
  @c_2("shape_list")
  public List<RoomInfo> shapeList;
  @c_2("shape_append_list")
  public List<RoomInfo> shapeAppendList;
  public int pageIndex;
}
