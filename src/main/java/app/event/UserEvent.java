package app.event;

import app.model.Member;

/**
 * One user list change: user_in and user_out name the member, user_count_change the new count.
 */
public class UserEvent {

    /**
     * The message type: user_in, user_out or user_count_change.
     */
    public String type;

    public Member member;

    public int count;

    public UserEvent(String type, Member member, int count) {
        this.type = type;
        this.member = member;
        this.count = count;
    }
}
