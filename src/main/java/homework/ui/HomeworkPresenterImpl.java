/*
 * Drives the homework screen from a RoomController. subscribe delivers room announcements on the
 * main thread to dispatchResult and calls refreshView, which sets the button and status by
 * recording or muted state and requests homework for target 0 and the user's group; saveLink posts
 * to those same targets. setRoomController must come before subscribe, and unsubscribe before
 * destroy, since destroy nulls the model and view that the callbacks read.
 */
package homework.ui;

import android.text.TextUtils;

import app.R;
import app.image.ViewClicks;
import app.room.LiveConstants;
import model2.Document;
import room.control.RoomController;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.regex.Pattern;

/**
 * 只关心和数据的打交道的接口。
 */
public class HomeworkPresenterImpl implements HomeworkContract.Presenter {

    private int mode;
    private RoomController model;
    private HomeworkContract.View2 view;
    private Disposable disposable;
    private final String tag = HomeworkPresenterImpl.class.getName();
    /**
     * Matches an http or https scheme, a host of word segments with at least one dot, and an
     * optional path.
     */
    private Pattern urlPattern = Pattern.compile("(http|https):\\/\\/[\\w\\-_]+(\\.[\\w\\-_]+)+([\\w\\-\\.,@?^=%&amp;:/~\\+#]*[\\w\\-\\@?^=%&amp;/~\\+#])?");

    public HomeworkPresenterImpl(final HomeworkContract.View2 view) {
        this.view = view;
    }

    @Override
    public boolean isStudent() {
        // True whenever the controller is not recording, whatever the user's role.
        return !this.model.isRecording();
    }

    /**
     * Shows the document, or the empty view when recording and the document has no content.
     */
    private void dispatchResult(final Document document) throws Exception {
        // A null document leaves the view unchanged.
        if(document == null) { return; }

        if(this.model.isRecording()
                && TextUtils.isEmpty(document.getContent())) {
            view.showEmpty();
        } else {
            view.showHomework(document);
        }
    }

    @Override
    public void subscribe() {
        // observeOn moves each announcement to the main thread before dispatchResult touches the
        // view; the Disposable is kept for unsubscribe.
        this.disposable = this.model
                .getRoom()
                .getObservableOfAnnouncement()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::dispatchResult);
        this.refreshView();
    }

    @Override
    public RoomController getModel() {
        return this.model;
    }

    @Override
    public void saveLink(String title, String link) {
        if(!link.startsWith("http://")
                && !link.startsWith("https://")
                && !TextUtils.isEmpty(link)) {
            link = "http://" + link;
        }
        // While recording, links save under target 0. Anyone else saves under their own group,
        // the same targets refreshView fetches.
        int target = this.model.isRecording() ? 0 : this.model.getRoom().getCurrentUser().getGroup();

        this.model.getRoom().saveHomeworkLink(target, title, link);
    }

    @Override
    public void onSaveResult(final String title, final String url) {
    }

    @Override
    public boolean canPreview() {
        // Denies preview only to an assistant whose room has admin auth with noticeEnabled false.
        return this.model.getRoom().getCurrentUser().getType() != LiveConstants.UserRole.Assistant
                || this.model.getRoom().getAdminAuth() == null
                || this.model.getRoom().getAdminAuth().noticeEnabled;
    }

    @Override
    public void destroy() {
        this.model = null;
        this.view = null;
    }

    @Override
    public void refreshView() {
        int target = this.model.getRoom().getCurrentUser().getGroup();

        // Recording is checked before muted, so a recording user gets the view-homework button and
        // CODE_ENABLED even if isMuted is also true.
        if(this.model.isRecording()) {
            this.view.setButtonState(true, R.string.app_view_homework);
            this.view.showStatus(HomeworkContract.CODE_ENABLED, target);
        } else if(this.model.isMuted()) {
            this.view.setButtonState(true, R.string.app_submit_homework);
            this.view.showStatus(HomeworkContract.CODE_WAITING, target);
        } else {
            this.view.setButtonState(false, 0);
            this.view.showStatus(HomeworkContract.CODE_DISABLED, target);
        }

        // Target 0 is fetched in both modes, and when not recording the user's own group is
        // fetched as well.
        if(this.model.isRecording()) {
            this.model.getRoom().fetchHomework(0);
        } else {
            this.model.getRoom().fetchHomework(0);
            // When the user's group is 0, target 0 is fetched twice.
            this.model.getRoom().fetchHomework(this.model.getRoom().getCurrentUser().getGroup());
        }
    }

    @Override
    public void unsubscribe() {
        // Hands the subscription made in subscribe to ViewClicks.dispose.
        ViewClicks.dispose(this.disposable);
    }

    @Override
    public void setRoomController(final RoomController model) {
        this.model = model;
    }
}
