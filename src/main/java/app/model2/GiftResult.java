/*
 * Gson result of sending a gift: the gift, an integer result code and the user it concerns, each
 * returned unchanged by its getter.
 */
package app.model2;

import app.classroom.model.BaseModel;
import app.classroom.model.GiftInfo;
import app.classroom.model.UserModel;
import com.google.gson.annotations.SerializedName;

public class GiftResult extends BaseModel {

  @SerializedName("gift")
  public GiftInfo gift;
  @SerializedName("result")
  public int result;
  @SerializedName("user")
  public UserModel user;

  public GiftInfo getGift() {
    return gift;
  }

  public int getResult() {
    return result;
  }

  public UserModel getUser() {
    return user;
  }
}
