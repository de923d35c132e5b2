package app.classroom;

import app.room.RoomSession;

import vv.b_2;

public class ChatBase {

    public b_2 disposables = new b_2();
    private RoomSession repository;

    public ChatBase(RoomSession repository) {
        this.repository = repository;
    }

    /**
     * Subclasses that override this must call super.release so disposables.g still runs.
     */
    public void release() {
        disposables.g();
    }

    public final RoomSession getRepository() {
        return repository;
    }

}
