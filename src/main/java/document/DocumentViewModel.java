package document;

import androidx.lifecycle.MutableLiveData;

import java.util.List;

import app.ui2.PageStateViewModel;
import model2.Attachment;

/**
 * The data of a document page item: the attachments it lists, whether it is flagged, and the room
 * screen's page state (its selected flag). A click on the item runs the click action the screen
 * set; the item's button shows only while the view model is enabled.
 */
public class DocumentViewModel {
    private final MutableLiveData<List<Attachment>> videoList = new MutableLiveData<>();

    private final MutableLiveData<Boolean> flagged = new MutableLiveData<>();

    private final PageStateViewModel pageState;

    private boolean enabled;

    private Runnable clickAction;

    public DocumentViewModel(PageStateViewModel pageState) {
        this.pageState = pageState;
    }

    public MutableLiveData<List<Attachment>> getVideoList() {
        return videoList;
    }

    public MutableLiveData<Boolean> getFlagged() {
        return flagged;
    }

    public PageStateViewModel getPageState() {
        return pageState;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setClickAction(Runnable clickAction) {
        this.clickAction = clickAction;
    }

    public void onItemClick() {
        if (clickAction != null) {
            clickAction.run();
        }
    }
}
