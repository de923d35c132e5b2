/*
 * Result holding one total count from total_count, returned by getTotalCount.
 */
package app.model2;

import app.classroom.model.BaseModel;
import com.google.gson.annotations.SerializedName;

public class TotalCountResult extends BaseModel {

  @SerializedName("total_count")
  public int totalCount;

  public int getTotalCount() {
    return totalCount;
  }
}
