package app.brivirex;

import rtc.stats.SessionTokens;
import rtc.stream.RemoteStream;

/**
 * What the signaling event handlers of the own WebRTC engine need from their adapter.
 */
public interface RtcAdapter {
    /**
     * True once the adapter was destroyed; handlers then drop their events.
     */
    boolean isReleased();

    /**
     * The media servers of the room, as the signaling server announced them.
     */
    String getSessionId();

    /**
     * Set while the local stream is published.
     */
    void setPaused(boolean paused);

    /**
     * A remote user's stream went away or was replaced; remoteStream is the new one or null.
     */
    void handleStreamChanged(String userId, RemoteStream remoteStream, SessionTokens.SessionType type);

    /**
     * A subscribed remote stream can be played.
     */
    void handleStreamAvailable(String userId, RemoteStream remoteStream, SessionTokens.SessionType type);
}
