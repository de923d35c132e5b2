package doc.picker;

import app.classroom.DocumentPresenter;
import app.image.ViewClicks;
import app.room.LiveConstants;

import java.util.List;

import model2.Attachment;
import room.control.RoomController;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * Connects the picker view to a RoomController and forwards the view's requests to it.
 * setRoomController must come before subscribe or any call that reads viewModel. subscribe first
 * listens for doc-list events, then pushes the selection flags, the current items and position -1,
 * and finally listens for page-index changes. Events from both subscriptions arrive on the main
 * thread. unsubscribe disposes both subscriptions, and destroy drops the view and controller.
 */
public class DocPickerPresenter implements DocPickerContract.Presenter {

    private Disposable loadSubscription;

    private DocPickerContract.View2 view;
    private Disposable indexSubscription;
    private RoomController viewModel;

    private boolean multiSelect;


    public DocPickerPresenter(DocPickerContract.View2 view, boolean isMultiple) {
        this.view = view;
        this.multiSelect = isMultiple;
    }

    private void onIndexUpdated(Integer integer) throws Exception {
        // After destroy the view is null and page updates are dropped.
        if (view != null) {
            view.onPositionChanged(integer);
        }
    }

    private void onDocsLoaded(List<DocumentPresenter.DocumentItem> documentItems) throws Exception {
        view.onItemsLoaded(documentItems);
    }

    @Override
    public boolean isActive() {
        // The fragment refuses a next-page request while the doc list reports finished.
        return viewModel.getRoomVM().getDocListVM().isFinished();
    }

    @Override
    public void subscribe() {
        loadSubscription = viewModel.getRoomVM().getDocListVM().observeEvents().observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onDocsLoaded);
        // The view receives !isRecording() and !multiSelect, which decide whether its selection
        // panel shows.
        view.onSelectionChanged(!viewModel.isRecording(), !multiSelect);

        view.onItemsLoaded(viewModel.getRoomVM().getDocListVM().getEvents());

        // -1 tells the view to keep its indices and only scroll to and refresh its current one.
        view.onPositionChanged(-1);
        indexSubscription = viewModel.getRoomVM().getObservableOfPageIndex().observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onIndexUpdated);
    }

    @Override
    public RoomController getViewModel() {
        return viewModel;
    }

    @Override
    public void setRoomController(RoomController viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void destroy() {
        // Does not dispose the subscriptions; unsubscribe does that separately.
        view = null;
        viewModel = null;
    }


    @Override
    public void setCurrentPosition(int position) {
        viewModel.setLayoutMode(position);
    }

    @Override
    public void selectPrimaryIndex(int position) {
        viewModel.showToast("0",position);
    }

    @Override
    public void unsubscribe() {
        ViewClicks.dispose(loadSubscription);
        ViewClicks.dispose(indexSubscription);
    }

    @Override
    public void selectIndex(int index) {
        viewModel.setVolume(index);
    }

    @Override
    public void loadNextPage() {
        viewModel.startClass();
    }

    @Override
    public boolean canEdit() {
        Attachment vesselGlobal = viewModel.getRoomVM().getCurrentUser();
        // With no current user editing is denied. Teachers and assistants may always edit, and
        // others only when the room marks documents editable.
        if (vesselGlobal == null) {
            return false;
        }
        if (vesselGlobal.getType() == LiveConstants.UserRole.Teacher
                || vesselGlobal.getType() == LiveConstants.UserRole.Assistant) {
            return true;
        }
        return viewModel.getRoomVM().isDocEditable();
    }

    @Override
    public void refreshItems() {
        // Re-pushes the current list synchronously; the view calls this when its maximum index
        // changes.
        view.onItemsLoaded(viewModel.getRoomVM().getDocListVM().getEvents());
    }

    public void notifyIndexSelected(int index) {
        if (view != null) {
            view.onIndexSelected(index);
        }
    }
}
