package app.model2;

import app.classroom.model.BaseModel;
import lo.c_2;

/**
 * Result holding one task id as an int, 0 when unset.
 */
public class TaskIdResult extends BaseModel {

  @c_2("task_id")
  public int taskId;
}
