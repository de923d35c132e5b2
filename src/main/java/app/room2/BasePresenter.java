package app.room2;

import app.core.RoomContext;

/**
 * Base of the playback room presenters: each holds the room context it was built with.
 */
public abstract class BasePresenter {

    private final RoomContext context;

    public BasePresenter(RoomContext context) {
        this.context = context;
    }

    public RoomContext getContext() {
        return context;
    }
}
