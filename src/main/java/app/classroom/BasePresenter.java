package app.classroom;

import app.room.RoomSession;

/**
 * Base of the room view models and presenters: holds the room session and the subscriptions of the
 * subclass, which release clears.
 */
public class BasePresenter extends ChatBase {

    public BasePresenter(RoomSession session) {
        super(session);
    }

    /**
     * Releases every subscription; subclasses that override this must call super.destroy.
     */
    public void destroy() {
        release();
    }
}
