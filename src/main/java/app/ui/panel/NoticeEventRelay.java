/*
 * Forwards showNotice to the listener and, on subscribe, sends the action code and flag fixed at
 * construction to updateVisibility. getFormData returns null.
 */
package app.ui.panel;

import model2.Document;

import room.control.RoomController;

public class NoticeEventRelay implements NoticeContracts.NoticeBaseView, Presenter {
    private NoticeContracts.NoticeView listener;
    /**
     * The constructor always replaces these initial values.
     */
    private int resultCode = 1003;
    private int visibilityFlag = 0;

    public NoticeEventRelay(NoticeContracts.NoticeView listener, int resultCode, int visibilityFlag) {
        this.listener = listener;
        this.resultCode = resultCode;
        this.visibilityFlag = visibilityFlag;
    }

    @Override
    public void showNotice(Document notice) {
        listener.showNotice(notice);
    }

    @Override
    public InputData getFormData() {
        return null;
    }

    @Override
    public void subscribe() {
        // E.g. code 1003 with flag 0 makes the fragment hide its bottom panel and the whole
        // announcement group.
        listener.updateVisibility(resultCode, visibilityFlag);
    }

    @Override
    public void unsubscribe() {

    }

    @Override
    public void destroy() {

    }

    @Override
    public void setRoomController(RoomController roomController) {

    }
}
