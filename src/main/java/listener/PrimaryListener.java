package listener;

/**
 * The first observer of a room session; it hears every event before the secondary one.
 */
public interface PrimaryListener extends RoomObserver {
}
