/*
 * Per-user session state: seat index, id, nickname, transport, role, mute flag, avatar and
 * priority.
 */
package app.classroom.model;

import app.room.LiveConstants.TransportProtocol;
import app.room.LiveConstants.UserRole;

public class UserSession {
  public int seatIndex;
  public String userId;
  public String nickname;
  public TransportProtocol deviceType;
  public UserRole role;
  public boolean muted;
  public String avatar;
  public int priority;
}
