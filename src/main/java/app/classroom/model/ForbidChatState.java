package app.classroom.model;

import app.room.LiveConstants;

/**
 * Whether chat is forbidden, and whether for the whole room or the user's group.
 */
public class ForbidChatState {
    public boolean forbid;
    public LiveConstants.ScopeType type;
}
