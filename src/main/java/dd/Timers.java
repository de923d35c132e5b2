package dd;

import app.callback.CountdownListener;

/**
 * The listener that a lesson's tool manager keeps for its timers; RoomEventBridge hands it on
 * through setLessonListener to the class-end countdown of the classroom view model.
 */
public interface Timers extends CountdownListener {
}
