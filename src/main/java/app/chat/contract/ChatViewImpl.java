/*
 * Serves the chat view from a room controller. Each call reads from or acts on the controller's
 * room, and loadInfo hands the room's teacher user to the presenter. setRoomController must run
 * before use, and destroy clears both references.
 */
package app.chat.contract;

import room.control.RoomController;

public class ChatViewImpl implements ChatContract.View2 {
    private RoomController room;
    private ChatContract.Presenter presenter;
    /**
     * Keeps the presenter from the constructor so that setRoomController can put it back after
     * destroy has set presenter to null.
     */
    private final ChatContract.Presenter attachedPresenter;

    public ChatViewImpl(ChatContract.Presenter presenter) {
        this.presenter = presenter;
        this.attachedPresenter = presenter;
    }

    @Override
    public void sendMessage(String text) {
        room.getRoom().sendMessage(text);
    }

    @Override
    public void destroy() {
        presenter = null;
        room = null;
    }

    @Override
    public void loadInfo() {
        presenter.showInfo(room.getRoom().getTeacherUser());

    }

    @Override
    public String getUserName() {
        return room.getRoom().getCurrentUser().getName();
    }

    @Override
    public long getDuration() {
        return room.getRoom().getEndTime();
    }

    @Override
    public void startRoom() {
        room.refreshRoom();
    }

    @Override
    public boolean isDetached() {
        return room == null;
    }

    @Override
    public void setRoomController(RoomController root) {
        this.room = root;
        this.presenter = attachedPresenter;
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscribe() {

    }
}
