/*
 * A Member subtype used for message senders and receivers; it adds no fields.
 */
package app.model;

public class MessageSender extends Member {
    public MessageSender() { }

    public MessageSender(String memberId) {
        super(memberId);
    }
}
