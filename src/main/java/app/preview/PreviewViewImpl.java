/*
 * Forwards each page setting picked in the preview to the room controller's setPageSetting. The
 * controller comes from setRoomController, must be set before onResult and is cleared by destroy.
 */
package app.preview;

import app.chat.PageSetting;
import room.control.RoomController;

public class PreviewViewImpl implements PreviewContract.PreviewView {

    private RoomController presenter;

    @Override
    public void onResult(PageSetting result) {
        presenter.setPageSetting(result);
    }

    @Override
    public void destroy() {
        this.presenter = null;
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
