package app.model2;

import app.classroom.model.BaseModel;
import lo.c_2;

/**
 * Holds one total count, returned unchanged by the getter and 0 when unset.
 */
public class TotalCountResult extends BaseModel {

  @c_2("total_count")
  public int totalCount;

  public int getTotalCount() {
    return totalCount;
  }
}
