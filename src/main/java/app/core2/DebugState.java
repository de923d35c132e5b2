/*
 * Mutable record of one debug event about stream transport. It holds the event kind, protocol,
 * host, port, two flags and a message, all set through public fields.
 */
package app.core2;

import app.room.LiveConstants;

public class DebugState {
    public enum DebugType {
        TYPE_DEBUG_START,
        TYPE_DEBUG_LINK_SWITCH,
        TYPE_DEBUG_AV_SWITCH,
        TYPE_DEBUG_SWITCH_UPLINK,
        TYPE_DEBUG_SWITCH_DOWNLINK,
        TYPE_DEBUG_SWITCH_UPLINK_WEBRTC,
        TYPE_DEBUG_SWITCH_DOWNLINK_WEBRTC,
        TYPE_DEBUG_AV_END;
    }

    public DebugState() {
        // Every new instance starts as TYPE_DEBUG_START.
        this.type = DebugType.TYPE_DEBUG_START;
    }

    public DebugType type;

    public LiveConstants.TransportProtocol session;

    public String host;

    public int port;

    public boolean active;

    public boolean enabled;

    public String message;
}
