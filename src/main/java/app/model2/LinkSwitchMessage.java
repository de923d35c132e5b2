/*
 * Message announcing a transport protocol change, with the teacher_switchable value as an int.
 */
package app.model2;

import app.room.LiveConstants;
import com.google.gson.annotations.SerializedName;

public class LinkSwitchMessage extends BaseMessage {
  @SerializedName("link_type")
  public LiveConstants.TransportProtocol linkType;
  @SerializedName("teacher_switchable")
  public int teacherSwitchable;

}
