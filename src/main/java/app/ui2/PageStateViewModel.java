package app.ui2;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.List;

import app.classroom.model.ListItemModel;
import app.classroom.model.TimerMessage;
import app.mvp.Constants;
import app.room.RoomController;

import kotlin.Pair;
import kotlin.Unit;

/**
 * The room screen's shared state, one per activity (getRouterViewModel): the live room, set by the
 * room screen, and the events and flags its panels pass to each other.
 */
public class PageStateViewModel extends ViewModel {
    private RoomController liveRoom;

    private boolean questionAnswerOpen;

    /**
     * Set when the lottery page asks to be closed.
     */
    private final MutableLiveData<Unit> closeLottery = new MutableLiveData<>();

    /**
     * The latest question list the room pushed; the Q&A window selects its first tab on it.
     */
    private final MutableLiveData<List<ListItemModel>> questionEvent = new MutableLiveData<>();

    private final MutableLiveData<Boolean> hasNewPublishedQuestion = new MutableLiveData<>();

    /**
     * Timer state: (started, message), (reset, message) and (finished, message).
     */
    private final MutableLiveData<Pair<Boolean, TimerMessage>> startRelay = new MutableLiveData<>();

    private final MutableLiveData<Pair<Boolean, TimerMessage>> resetRelay = new MutableLiveData<>();

    private final MutableLiveData<Pair<Boolean, TimerMessage>> finishRelay = new MutableLiveData<>();

    /**
     * The kind of file the document panel uploads next, and whether an upload is loading.
     */
    private final MutableLiveData<Constants.DocType> uploadType = new MutableLiveData<>();

    private final MutableLiveData<Boolean> loadingState = new MutableLiveData<>();

    /**
     * Whether the shown page is selected, and whether the page actions are hidden.
     */
    private final MutableLiveData<Boolean> selected = new MutableLiveData<>();

    private final MutableLiveData<Boolean> actionHidden = new MutableLiveData<>();

    /**
     * true once the room screen shows its main page; the speaker pages start then.
     */
    private final MutableLiveData<Boolean> actionNavigateToMain = new MutableLiveData<>();

    /**
     * true while the speaker list is shown.
     */
    private final MutableLiveData<Boolean> actionShowSpeakList = new MutableLiveData<>();

    /**
     * The room's PPT view (an app.ppt.MyPadPPTView on the pad layout).
     */
    private final MutableLiveData<android.view.View> pptViewData = new MutableLiveData<>();

    public RoomController getLiveRoom() {
        return liveRoom;
    }

    public void setLiveRoom(RoomController liveRoom) {
        this.liveRoom = liveRoom;
    }

    /**
     * The same live room, under the name the document panel reads.
     */
    public RoomController getRoomController() {
        return liveRoom;
    }

    public boolean isQuestionAnswerOpen() {
        return questionAnswerOpen;
    }

    public void setQuestionAnswerOpen(boolean open) {
        this.questionAnswerOpen = open;
    }

    public MutableLiveData<Unit> getCloseLottery() {
        return closeLottery;
    }

    public MutableLiveData<List<ListItemModel>> getQuestionEvent() {
        return questionEvent;
    }

    public MutableLiveData<Boolean> getHasNewPublishedQuestion() {
        return hasNewPublishedQuestion;
    }

    public MutableLiveData<Pair<Boolean, TimerMessage>> getStartRelay() {
        return startRelay;
    }

    public MutableLiveData<Pair<Boolean, TimerMessage>> getResetRelay() {
        return resetRelay;
    }

    public MutableLiveData<Pair<Boolean, TimerMessage>> getFinishRelay() {
        return finishRelay;
    }

    public MutableLiveData<Constants.DocType> getUploadType() {
        return uploadType;
    }

    public MutableLiveData<Boolean> getLoadingState() {
        return loadingState;
    }

    public MutableLiveData<Boolean> getSelected() {
        return selected;
    }

    public MutableLiveData<Boolean> getActionHidden() {
        return actionHidden;
    }

    public MutableLiveData<Boolean> getActionNavigateToMain() {
        return actionNavigateToMain;
    }

    public MutableLiveData<Boolean> getActionShowSpeakList() {
        return actionShowSpeakList;
    }

    public MutableLiveData<android.view.View> getPptViewData() {
        return pptViewData;
    }
}
