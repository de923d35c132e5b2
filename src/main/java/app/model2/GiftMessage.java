/*
 * Gift event between two users, exposed through Task: progress is the gift amount, type is the
 * gift type, sender is the giver's id and link is the receiver's id.
 */
package app.model2;

import app.classroom.model.PointsRecord;
import app.classroom.model.UserModel;
import com.google.gson.annotations.SerializedName;
import model2.Task;

public class GiftMessage extends BaseMessage implements Task {

  @SerializedName("from")
  public UserModel from;

  @SerializedName("to")
  public UserModel to;

  @SerializedName("gift")
  public PointsRecord gift;

  @Override
  public float getProgress() {
    // Needs gift to be present; the getters below likewise need from and to.
    return gift.amount;
  }

  @Override
  public int getType() {
    return gift.type;
  }

  @Override
  public String getSenderId() {
    return from.userId;
  }

  @Override
  public String getLink() {
    return to.userId;
  }

}
