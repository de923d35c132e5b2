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
     * Subclasses that override this must call super.release so disposables.clear still runs.
     */
    public void release() {
        disposables.clear();
    }

    public final RoomSession getRepository() {
        return repository;
    }

    /**
     * The same session, under the names the subclasses read it by.
     */
    public final RoomSession getRoomSession() {
        return repository;
    }

    public final RoomSession getRoom() {
        return repository;
    }

    public final RoomSession getSession() {
        return repository;
    }

}
