package app.loading;

import app.room.LiveError;
import app.room.RoomController;

/**
 * Receives what LoadingWindow reports while a room is joined: each step of the join, the error
 * that ended it, or the joined room.
 */
public interface DialogListener {

    /**
     * Step current of total has finished.
     */
    void onProgress(int current, int total);

    void onError(LiveError error);

    void onSuccess(RoomController room);
}
