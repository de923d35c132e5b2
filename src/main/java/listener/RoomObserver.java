package listener;

import app.room.LiveError;
import app.room.SessionEventListener;

/**
 * Hears what happens to a room session: playback buffering, errors and session messages.
 */
public interface RoomObserver {
    /**
     * bufferPercent of the playback buffer is filled; the second value is the buffered length.
     */
    void onBufferProgress(int bufferPercent, int l);

    void onError(LiveError error);

    void onMessageReceived(SessionEventListener event);
}
