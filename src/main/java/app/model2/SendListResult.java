/*
 * Gson result wrapping a list of gift entries under send_list, returned unchanged by getSendList.
 */
package app.model2;

import app.classroom.model.BaseModel;
import app.classroom.model.GiftInfo;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SendListResult extends BaseModel {
  @SerializedName("send_list")
  public List<GiftInfo> sendList;

  public List<GiftInfo> getSendList() {
    return sendList;
  }
}
