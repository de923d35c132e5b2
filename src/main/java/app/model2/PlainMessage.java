/*
 * Message with only the BaseMessage fields and nothing added.
 */
package app.model2;

public class PlainMessage extends BaseMessage {
}
