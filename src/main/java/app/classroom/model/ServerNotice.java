package app.classroom.model;

import app.model2.BaseMessage;

/**
 * A notice pushed by the room server.
 */
public class ServerNotice extends BaseMessage {
}
