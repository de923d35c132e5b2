/*
 * Receives each LiveError the room reports, through onError.
 */
package app.room;

public interface RoomListener {
    void onError(LiveError liveError);
}
