/*
 * Message carrying one user as data, plus a source type and name mapped by field name.
 */
package app.model2;

import app.classroom.model.UserModel;
import com.google.gson.annotations.SerializedName;

public class DataMessage extends BaseMessage {

  @SerializedName("data")
  public UserModel data;

  public String sourceType;
  public String sourceName;
}
