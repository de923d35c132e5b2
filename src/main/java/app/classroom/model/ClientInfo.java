/*
 * Client id, number, group, role and platform, serialized under short JSON keys.
 */
package app.classroom.model;

import app.room.LiveConstants.ClientPlatform;
import app.room.LiveConstants.UserRole;
import com.google.gson.annotations.SerializedName;

public class ClientInfo {
  @SerializedName("id") public String deviceId;
  @SerializedName("number") public String deviceNumber;
  @SerializedName("group") public int groupId;
  @SerializedName("type") public UserRole deviceType;
  /**
   * Gson uses the implicit no-argument constructor, so JSON without end_type keeps Android.
   */
  @SerializedName("end_type") public ClientPlatform endType = ClientPlatform.Android;
}
