package app.loader;

import app.event.DrawEvent;
import app.event.RoomEvent;
import app.event.ShapeCommand;
import app.event.UserEvent;
import app.model.CategoryPage;
import app.model.ChatMessage;
import app.model.ItemPage;
import app.model.LiveRoomInfo;
import app.model.PresenterRoomInfo;
import app.model.SubmitInfo;
import app.model.UserHolder;

import java.util.List;

import io.reactivex.Flowable;
import io.reactivex.Observable;

/**
 * The room server of a playback room: the recorded signals, typed, as the video reaches them.
 * Streams named for the state (snapshot, history, cached) carry what a seek hands on; the others
 * carry what happens while the video plays.
 */
public interface Loader {

    /**
     * broadcast_receive while playing: key and value in UserHolder.user.
     */
    Flowable<UserHolder> getStateChanges();

    /**
     * The broadcast values handed on with a seek.
     */
    Flowable<UserHolder> getStateSnapshot();

    /**
     * Document and page signals while playing.
     */
    Observable<DrawEvent> getDrawEvents();

    /**
     * Document and page signals handed on with a seek.
     */
    Observable<DrawEvent> getCachedDrawEvents();

    /**
     * One event before each seek's state.
     */
    Flowable<RoomEvent> getRoomEvents();

    /**
     * Chat messages (message_send) while playing.
     */
    Flowable<UserHolder> getMessageEvents();

    /**
     * Chat messages handed on with a seek.
     */
    Flowable<UserHolder> getMessageHistory();

    Observable<ChatMessage> getObservableOfMessage();

    Observable<CategoryPage> getAnswerPages();

    Observable<ItemPage> getAnswerUpdates();

    Observable<SubmitInfo> getAnswerSubmits();

    /**
     * The shape signals of one step or seek, in order.
     */
    Flowable<List<ShapeCommand>> getShapeCommands();

    /**
     * The user signals of one step or seek, in order.
     */
    Flowable<List<UserEvent>> getUserEvents();

    Observable<LiveRoomInfo> getObservableOfMediaPublish();

    Observable<LiveRoomInfo> getObservableOfMediaRepublish();

    /**
     * The presenter's ext media (media_publish_ext): video on means speaking is allowed.
     */
    Observable<LiveRoomInfo> getObservableOfSpeakPermission();

    Observable<PresenterRoomInfo> getObservableOfPresenterChange();

    /**
     * Hands the users recorded up to now on through getUserEvents, at most limit of them.
     */
    void requestUserList(int limit);

    /**
     * Asks for every shape of page size of document file as it stands; answered with one
     * shape_all_res on getShapeCommands.
     */
    void sendReward(String file, int size);

    /**
     * Hands the state since the last seek on again, after a RoomEvent, as a seek would.
     */
    void requestSave();
}
