/*
 * On/off flag paired with a scope type.
 */
package app.classroom.model;

import app.room.LiveConstants.ScopeType;

public class ModeSwitch extends BaseModel {
  public boolean enabled;
  public ScopeType mode;
}
