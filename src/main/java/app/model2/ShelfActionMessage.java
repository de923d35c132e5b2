package app.model2;

import app.classroom.model.BaseModel;
import lo.c_2;

public class ShelfActionMessage extends BaseModel {
  @c_2("shelf_ids")
  public String[] shelfIds;
  @c_2("action")
  public int action;
  @c_2("target_id")
  public String targetId;
  /**
   * The constructor leaves forced false; it has to be set separately.
   */
  public boolean forced;

  public ShelfActionMessage(String[] shelfIds, int action, String targetId) {
    this.shelfIds = shelfIds;
    this.action = action;
    this.targetId = targetId;
  }

  public int getAction() {
    return action;
  }

  /**
   * Returns the array itself, so edits to it change this message.
   */
  public String[] getShelfIds() {
    return shelfIds;
  }

  public String getTargetId() {
    return targetId;
  }

}
