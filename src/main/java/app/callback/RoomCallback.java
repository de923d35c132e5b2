package app.callback;

import app.room.LiveError;
import app.room.RoomController;

/**
 * Hears how entering a room goes: progress through the enter tasks, then either the ready room or
 * the error that ended the attempt.
 */
public interface RoomCallback {
    /**
     * current of total enter tasks have finished.
     */
    void onProgress(int current, int total);

    void onError(LiveError liveError);

    void onRoomReady(RoomController room);
}
