package app.event;

import app.base.BaseEvent;

/**
 * Sent before the playback client hands on the whole room state at a position (a seek, or a jump
 * of the video). Everything built from earlier signals is stale once it arrives.
 */
public class RoomEvent extends BaseEvent {

    /**
     * The position, in seconds, whose state follows.
     */
    public int position;

    public RoomEvent(int position) {
        this.position = position;
        this.offsetTimestamp = position;
    }
}
