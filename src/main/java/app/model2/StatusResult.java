package app.model2;

import app.classroom.model.BaseModel;
import lo.c_2;

/**
 * Status result; status is annotated, message is not.
 */
public class StatusResult extends BaseModel {
  @c_2("status")
  public int status;
  public String message;
}
