// Stand-in for the maker's WebRTC fork (com.baijiayun): a data channel. Nothing is sent anywhere; it
// keeps its label and state and counts what it was given.
package com.baijiayun;

import java.nio.ByteBuffer;

public class DataChannel {

    public enum State {
        CONNECTING,
        OPEN,
        CLOSING,
        CLOSED
    }

    /** One message: its data and whether it is binary. */
    public static class a_2 {
        public final ByteBuffer a;
        public final boolean b;

        public a_2(ByteBuffer data, boolean binary) {
            this.a = data;
            this.b = binary;
        }
    }

    private final String label;
    private State state = State.CONNECTING;
    private long bytesSent;

    DataChannel(String label) {
        this.label = label;
    }

    void setState(State state) {
        this.state = state;
    }

    /** The channel label. */
    public String g() {
        return label;
    }

    /** Sends a message; false unless the channel is open. */
    public boolean i(a_2 buffer) {
        if (state != State.OPEN) {
            return false;
        }
        bytesSent += buffer.a.remaining();
        return true;
    }

    /** The channel state. */
    public State j() {
        return state;
    }
}
