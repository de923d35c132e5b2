package app.model2;

/**
 * roll_call: a roll call started by the teacher.
 */
public class RollCallMessage extends BaseMessage {
}
