package viewmodel;

import androidx.lifecycle.MutableLiveData;

import java.util.List;

import model2.Attachment;

/**
 * The items of a counted recycler list; the binding shows their count and observes changes.
 */
public class RecyclerViewModel {
    private final MutableLiveData<List<Attachment>> items = new MutableLiveData<>();

    public MutableLiveData<List<Attachment>> getItems() {
        return items;
    }
}
