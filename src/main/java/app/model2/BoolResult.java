package app.model2;

import app.classroom.model.BaseModel;
import lo.c_2;

/**
 * Annotated "code" like ResponseCode, but held as a boolean named success.
 */
public class BoolResult extends BaseModel {
  @c_2("code")
  public boolean success;
}
