/*
 * Standalone stored record, not a BaseMessage: user, class, type, sequence and key strings, plus a
 * list of document infos as value, which getValue returns as the same list.
 */
package app.model2;

import app.classroom.model.BaseModel;
import app.classroom.model.DocumentInfo;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MessageRecord extends BaseModel {
  @SerializedName("user_id")
  public String userId;
  @SerializedName("class_id")
  public String classId;
  @SerializedName("message_type")
  public String messageType;
  @SerializedName("seq")
  public String seq;
  @SerializedName("key")
  public String key;

  @SerializedName("value")
  public List<DocumentInfo> value;

  public List<DocumentInfo> getValue() {
    return value;
  }
}
