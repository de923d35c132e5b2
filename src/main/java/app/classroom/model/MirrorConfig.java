/*
 * Mirror settings: horizontal and vertical mode codes for a user number, with a title, sender and
 * a to_all flag.
 */
package app.classroom.model;

import com.google.gson.annotations.SerializedName;

public class MirrorConfig extends BaseModel {
  @SerializedName("horizon_mirror_mode") public int horizonMode;
  @SerializedName("vertical_mirror_mode") public int verticalMode;
  @SerializedName("user_number") public String userNumber;
  public String title;
  @SerializedName("to_all") public boolean toAll;
  @SerializedName("from") public String from;
}
