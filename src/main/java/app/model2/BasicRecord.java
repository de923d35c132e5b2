/*
 * Message type that adds nothing to BaseMessage and carries only inherited fields.
 */
package app.model2;

public class BasicRecord extends BaseMessage {
}
