package app.model2;

/**
 * Asks the room server for the class info; the fields come from BaseMessage.
 */
public class ClassInfoRequest extends BaseMessage {
}
