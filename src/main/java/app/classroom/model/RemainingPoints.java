/*
 * Remaining points, kept as text, plus an enabled flag.
 */
package app.classroom.model;

import com.google.gson.annotations.SerializedName;

public class RemainingPoints extends BaseModel {
  @SerializedName("remain_points") public String remainPoints;
  public boolean enabled;
}
