/*
 * Implements both ViewContracts.BaseView and Presenter with no behaviour: every callback does
 * nothing and getFormData returns null, so callers must handle a null form.
 */
package app.ui.panel;

import model2.Document;

import room.control.RoomController;

public class EmptyPresenter implements ViewContracts.BaseView, Presenter {

    @Override
    public void showNotice(Document notice) {

    }

    @Override
    public InputData getFormData() {
        return null;
    }

    @Override
    public void subscribe() {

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
