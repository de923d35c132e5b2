package solritix;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.room.RoomController;
import app.ui2.PageStateViewModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import kotlin.Pair;

import model2.Attachment;

/**
 * The speaker page's state: who speaks (speakStatus) and the local user's hand-up.
 */
public class SpeakViewModel extends ViewModel {

    private final PageStateViewModel roomController;

    /**
     * (off stage, user): false while the user speaks, true once the user has left the stage; the
     * speaker page reads the first inverted.
     */
    private final MutableLiveData<Pair<Boolean, Attachment>> speakStatus = new MutableLiveData<>();

    private final CompositeDisposable disposables = new CompositeDisposable();

    public SpeakViewModel(PageStateViewModel roomController) {
        this.roomController = roomController;
        RoomController room = roomController.getLiveRoom();
        if (room != null) {
            // The speak state the room server answers for a user: 0 is on stage.
            disposables.add(room.getObservableOfSpeakApply()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(message -> speakStatus.setValue(new Pair<>(!message.isEnabled(), message.user))));
        }
    }

    public MutableLiveData<Pair<Boolean, Attachment>> getSpeakStatus() {
        return speakStatus;
    }

    /**
     * Raises the local user's hand to speak (the speak queue reports -20 when full, -22 when
     * hands are forbidden).
     */
    public void requestHand() {
        RoomController room = roomController.getLiveRoom();
        if (room != null) {
            room.getSpeakQueueVM().clearSession();
        }
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        disposables.dispose();
    }
}
