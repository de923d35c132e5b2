/*
 * Keeps the notice given at construction and, on subscribe, passes it to the view's bindNotice;
 * getFormData reads the form back through the view's getInputData. setRoomController only stores
 * the controller.
 */
package app.ui.panel;

import model2.Document;

import room.control.RoomController;
import io.reactivex.disposables.Disposable;

public class InputPresenter implements InputContracts.InputBaseView, Presenter {

    private InputContracts.InputView view;
    private Document notice;
    private RoomController controller;
    private Disposable adapter;
    private boolean enabled = true;

    public InputPresenter(InputContracts.InputView view, boolean enabled, Document notice) {
        this.view = view;
        this.enabled = enabled;
        this.notice = notice;
    }

    @Override
    public InputData getFormData() {
        return view.getInputData();
    }

    @Override
    public void showNotice(Document notice) {

    }

    @Override
    public void unsubscribe() {

    }

    @Override
    public void subscribe() {
        // A null notice is allowed here: bindNotice returns early and leaves the fields untouched.
        view.bindNotice(notice);
    }

    @Override
    public void destroy() {

    }

    @Override
    public void setRoomController(RoomController roomController) {
        controller = roomController;
    }
}
