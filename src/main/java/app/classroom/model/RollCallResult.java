package app.classroom.model;

/**
 * roll_call_result: the outcome of a roll call, the users who answered (ack_list) and those who
 * did not (nack_list).
 */
public class RollCallResult extends AckMessage {
}
