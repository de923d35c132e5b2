package app.classroom.model;

import app.model2.BaseMessage;

/**
 * The room's live state; enabled tells whether the live state is on.
 */
public class LiveStateModel extends BaseMessage {
    public boolean enabled;
}
