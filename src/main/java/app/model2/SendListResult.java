package app.model2;

import app.classroom.model.BaseModel;
import app.classroom.model.GiftInfo;
import lo.c_2;

import java.util.List;

public class SendListResult extends BaseModel {
  @c_2("send_list")
  public List<GiftInfo> sendList;

  /**
   * Returns the stored list itself, so changes to it affect this result.
   */
  public List<GiftInfo> getSendList() {
    return sendList;
  }
}
