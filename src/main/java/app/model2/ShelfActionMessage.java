/*
 * Shelf action payload set up by its constructor: the shelf ids, an action code and a target id,
 * each returned unchanged by its getter.
 */
package app.model2;

import app.classroom.model.BaseModel;
import com.google.gson.annotations.SerializedName;

public class ShelfActionMessage extends BaseModel {
  @SerializedName("shelf_ids")
  public String[] shelfIds;
  @SerializedName("action")
  public int action;
  @SerializedName("target_id")
  public String targetId;
  /**
   * The constructor does not set this, so it starts false; it has no SerializedName and maps by
   * field name.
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

  public String[] getShelfIds() {
    return shelfIds;
  }

  public String getTargetId() {
    return targetId;
  }

}
