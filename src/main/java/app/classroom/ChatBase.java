package app.classroom;

import app.room.RoomSession;

import io.reactivex.disposables.CompositeDisposable;

public class ChatBase {

    public CompositeDisposable disposables = new CompositeDisposable();
    private RoomSession repository;

    public ChatBase(RoomSession repository) {
        this.repository = repository;
    }

    /**
     * Subclasses that override this must call super.release so disposables.g still runs.
     */
    public void release() {
        disposables.clear();
    }

    public final RoomSession getRepository() {
        return repository;
    }

}
