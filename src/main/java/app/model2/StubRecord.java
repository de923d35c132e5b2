package app.model2;

/**
 * Declares nothing of its own; every field and method comes from BaseMessage.
 */
public class StubRecord extends BaseMessage {
}
