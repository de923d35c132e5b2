package app.model2;

import app.classroom.model.BaseModel;
import app.classroom.model.GiftInfo;
import app.classroom.model.UserModel;
import lo.c_2;

/**
 * The getters return the stored objects directly; result is an int, 0 when unset.
 */
public class GiftResult extends BaseModel {

  @c_2("gift")
  public GiftInfo gift;
  @c_2("result")
  public int result;
  @c_2("user")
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
