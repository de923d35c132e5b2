package app.model2;

import app.classroom.model.RoomInfo;
import lo.c_2;

/**
 * Page state of one document; only docId is annotated, not page or pageInfo.
 */
public class DocPageState extends BaseMessage {
  @c_2("doc_id")
  public String docId;
  public int page;
  public RoomInfo pageInfo;
}
