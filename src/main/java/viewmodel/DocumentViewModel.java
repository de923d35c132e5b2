package viewmodel;

import androidx.lifecycle.MutableLiveData;

import java.util.List;

import app.ui2.PageStateViewModel;
import model2.Attachment;

/**
 * The document view model as the room list item binds it: its attachments are the items, its
 * flag hides the count, and its action button shows while it is collapsed (enabled).
 */
public class DocumentViewModel extends document.DocumentViewModel {

    public DocumentViewModel(PageStateViewModel pageState) {
        super(pageState);
    }

    public MutableLiveData<List<Attachment>> getItems() {
        return getVideoList();
    }

    public MutableLiveData<Boolean> getCountHidden() {
        return getFlagged();
    }

    public boolean isCollapsed() {
        return isEnabled();
    }

    public void onActionClick() {
        onItemClick();
    }
}
