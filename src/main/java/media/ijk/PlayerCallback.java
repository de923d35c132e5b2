package media.ijk;

/**
 * What an RtmpMediaPlayer reports.
 */
public interface PlayerCallback {
    /**
     * The stream is open and playing can start.
     */
    void onPrepared();

    /**
     * Playing failed; uid is the player's id.
     */
    void onError(int uid, int what, int extra);
}
