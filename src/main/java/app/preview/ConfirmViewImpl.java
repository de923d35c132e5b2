/*
 * Holds a page setting chosen elsewhere and, when confirmation arrives, hands it to the room
 * controller's updatePageSetting. The controller comes from setRoomController, must be set before
 * onConfirm and is cleared by destroy.
 */
package app.preview;

import app.chat.PageSetting;
import room.control.RoomController;

public class ConfirmViewImpl implements ConfirmContract.ConfirmView {

    private RoomController presenter;

    private PageSetting result;

    public ConfirmViewImpl(PageSetting result) {
        this.result = result;
    }

    @Override
    public void destroy() {
        this.presenter = null;
    }

    @Override
    public void onConfirm() {
        presenter.updatePageSetting(result);
    }

    @Override
    public void setRoomController(RoomController parent) {
        this.presenter = parent;
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscribe() {

    }
}
