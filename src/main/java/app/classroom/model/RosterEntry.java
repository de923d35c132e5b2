/*
 * Roster entry from JSON, plus a helper that turns an Attachment into a UserModel.
 */
package app.classroom.model;

import android.text.TextUtils;
import model2.Attachment;
import app.room.LiveConstants.ClientPlatform;
import app.room.LiveConstants.PresenceState;
import app.room.LiveConstants.UserRole;
import com.google.gson.annotations.SerializedName;

public class RosterEntry {
  @SerializedName("id") public String studentId;
  @SerializedName("number") public String studentNumber;
  @SerializedName("group") public int group;
  @SerializedName("type") public UserRole role;
  @SerializedName("name") public String name;
  @SerializedName("avatar") public String avatar;
  public ClientPlatform platform;
  @SerializedName("status") public PresenceState status;

  /**
   * TextUtils.isEmpty is true for both null and "", so either comes back as "".
   */
  private static String emptyIfNull(String value) {
    return TextUtils.isEmpty(value) ? "" : value;
  }

  /**
   * Returns a UserModel, not a RosterEntry: name, path and label become name, number and avatar
   * with null turned to "", while display name, type, layout and position pass through as given.
   */
  public static UserModel fromSource(Attachment source) {
    UserModel ret = new UserModel(source.getDisplayName());
    ret.type = source.getType();
    ret.name = emptyIfNull(source.getName());
    ret.number = emptyIfNull(source.getPath());
    ret.avatar = emptyIfNull(source.getLabel());
    ret.endType = source.getLayout();
    ret.groupId = source.getPosition();
    return ret;
  }
}
