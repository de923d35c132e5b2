package app.classroom.model;

import app.model2.BaseMessage;

/**
 * roll_call_result: the outcome of a roll call.
 */
public class RollCallResult extends BaseMessage {
}
