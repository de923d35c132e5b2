package app.model2;

import app.classroom.model.UserModel;
import lo.c_2;

/**
 * data holds a UserModel; sourceType and sourceName have no annotation.
 */
public class DataMessage extends BaseMessage {

  @c_2("data")
  public UserModel data;

  public String sourceType;
  public String sourceName;
}
