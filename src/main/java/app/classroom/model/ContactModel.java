/*
 * Pairs a contact's user with a display name, a level and an optional remark, as a message type.
 */
package app.classroom.model;

import app.model2.BaseMessage;
import model2.Attachment;

public class ContactModel extends BaseMessage {
    public Attachment user;
    public String name;
    public String remark2;
    public int level;

    public ContactModel() {
    }

    public ContactModel(String name, int level, Attachment user) {
        this.name = name;
        this.level = level;
        this.user = user;
    }

    /**
     * The remark argument is stored in remark2; the other constructors leave it null.
     */
    public ContactModel(String name, int level, String remark, Attachment user) {
        this.name = name;
        this.level = level;
        this.remark2 = remark;
        this.user = user;
    }
}
