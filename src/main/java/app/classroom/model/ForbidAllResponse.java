package app.classroom.model;

import app.model2.BaseMessage;

/**
 * The answer to a forbid-all request: group 0 is the whole room, duration is in seconds and 0 or
 * below lifts the ban.
 */
public class ForbidAllResponse extends BaseMessage {
    public int group;
    public long duration;
}
