package listener;

/**
 * The second observer of a room session. The session releases it when it is destroyed.
 */
public interface SecondaryListener extends RoomObserver {
    void release();
}
