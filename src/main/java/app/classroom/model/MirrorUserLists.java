/*
 * Two string lists of users, one for horizontal mirroring and one for vertical.
 */
package app.classroom.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

public class MirrorUserLists extends BaseModel {
  @SerializedName("horizon_user_list") public List<String> horizonUsers;
  @SerializedName("vertical_user_list") public List<String> verticalUsers;
}
