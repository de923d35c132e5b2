package app.model2;

import app.room.LiveConstants;
import lo.c_2;

/**
 * teacherSwitchable is an int, not a boolean, and is 0 when unset.
 */
public class LinkSwitchMessage extends BaseMessage {
  @c_2("link_type")
  public LiveConstants.TransportProtocol linkType;
  @c_2("teacher_switchable")
  public int teacherSwitchable;

}
