package app.model2;

import app.classroom.model.BaseModel;
import app.classroom.model.DocumentInfo;
import lo.c_2;

import java.util.List;

public class MessageRecord extends BaseModel {
  @c_2("user_id")
  public String userId;
  @c_2("class_id")
  public String classId;
  @c_2("message_type")
  public String messageType;
  /**
   * seq is a String, so comparing values as text puts "10" before "9".
   */
  @c_2("seq")
  public String seq;
  @c_2("key")
  public String key;

  @c_2("value")
  public List<DocumentInfo> value;

  public List<DocumentInfo> getValue() {
    return value;
  }
}
