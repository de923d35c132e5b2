/*
 * Result holding the integer task id from task_id.
 */
package app.model2;

import app.classroom.model.BaseModel;
import com.google.gson.annotations.SerializedName;

public class TaskIdResult extends BaseModel {

  @SerializedName("task_id")
  public int taskId;
}
