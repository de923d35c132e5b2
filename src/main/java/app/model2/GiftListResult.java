package app.model2;

import app.classroom.model.BaseModel;
import app.classroom.model.GiftInfo;
import lo.c_2;

import java.util.List;

public class GiftListResult extends BaseModel {

  @c_2("gift_list")
  public List<GiftInfo> giftList;

  /**
   * Returns the stored list itself, so changes to it affect this result.
   */
  public List<GiftInfo> getGiftList() {
    return giftList;
  }
}
