package dd;

/**
 * The listener that a lesson's tool manager keeps for its timers; RoomEventBridge hands it on
 * through setLessonListener.
 */
public interface Timers {
}
