/*
 * Result whose JSON code field is read into the boolean success flag.
 */
package app.model2;

import app.classroom.model.BaseModel;
import com.google.gson.annotations.SerializedName;

public class BoolResult extends BaseModel {
  @SerializedName("code")
  public boolean success;
}
