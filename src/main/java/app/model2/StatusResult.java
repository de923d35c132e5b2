/*
 * Result holding an integer status and a message mapped by field name.
 */
package app.model2;

import app.classroom.model.BaseModel;
import com.google.gson.annotations.SerializedName;

public class StatusResult extends BaseModel {
  @SerializedName("status")
  public int status;
  public String message;
}
