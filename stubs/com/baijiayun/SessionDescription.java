// Stand-in for the maker's WebRTC fork (com.baijiayun): a session description. a is the type, b the
// SDP text.
package com.baijiayun;

public class SessionDescription {

    /** The description type. */
    public enum a_2 {
        OFFER,
        PRANSWER,
        ANSWER
    }

    public final a_2 a;
    public final String b;

    public SessionDescription(a_2 type, String description) {
        this.a = type;
        this.b = description;
    }
}
