// Stand-in for the maker's WebRTC fork (com.baijiayun): a media track. No media flows through it; it
// keeps its id, kind, enabled flag and state. The fork's own short member names are kept.
package com.baijiayun;

public class MediaStreamTrack {

    public enum MediaType {
        MEDIA_TYPE_AUDIO,
        MEDIA_TYPE_VIDEO
    }

    public enum State {
        LIVE,
        ENDED
    }

    private final String id;
    private final String kind;
    private boolean enabled = true;
    private boolean disposed;
    private State state = State.LIVE;

    MediaStreamTrack(String id, String kind) {
        this.id = id;
        this.kind = kind;
    }

    /** Disposes the track. */
    public void c() {
        disposed = true;
        state = State.ENDED;
    }

    /** Whether the track is enabled. */
    public boolean d() {
        return enabled;
    }

    /** The track id. */
    public String e() {
        return id;
    }

    /** Whether the track is not disposed. */
    public boolean g() {
        return !disposed;
    }

    /** The kind, "audio" or "video". */
    public String h() {
        return kind;
    }

    /** Enables or disables the track. */
    public boolean i(boolean enable) {
        enabled = enable;
        return true;
    }

    /** The track state. */
    public State j() {
        return state;
    }
}
