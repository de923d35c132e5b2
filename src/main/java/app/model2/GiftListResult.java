/*
 * Gson result wrapping a list of gift entries, read from gift_list and returned by getGiftList as
 * the same list.
 */
package app.model2;

import app.classroom.model.BaseModel;
import app.classroom.model.GiftInfo;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GiftListResult extends BaseModel {

  @SerializedName("gift_list")
  public List<GiftInfo> giftList;

  public List<GiftInfo> getGiftList() {
    return giftList;
  }
}
