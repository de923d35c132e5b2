/*
 * Turns recorded room signals into typed Rx streams and keyed callbacks. handleState resets the
 * kept users, page shapes and history, emits a RoomEvent, and then dispatches with the state flag
 * set, so broadcasts, documents and raw chat messages go to the snapshot, cached and history
 * streams rather than the live ones. Within one dispatch call, shape commands and user events are
 * gathered and sent as one list each after the loop, while every other known type is sent as soon
 * as it is read. Every signal with a type and data also reaches the keyed subscribers of its type.
 * requestSave replays the kept history through handleState, and sendReward and requestUserList
 * answer from the kept maps.
 */
package app.client;

import android.text.TextUtils;

import app.event.DrawEvent;
import app.event.RoomEvent;
import app.event.ShapeCommand;
import app.event.UserEvent;
import app.loader.Loader;
import app.model.CategoryPage;
import app.model.ChatMessage;
import app.model.ItemPage;
import app.model.LiveRoomInfo;
import app.model.Member;
import app.model.PresenterRoomInfo;
import app.model.ShapeModel;
import app.model.SubmitInfo;
import app.model.UserHolder;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.subjects.PublishSubject;

import signal.Signal;
import storage.CacheStore;

/**
 * The playback room server: turns the recorded signals it is handed into the typed streams of
 * Loader, and answers the keyed subscriptions of CacheStore (answer_start, quiz_end ...) with
 * each matching signal read as the subscriber's type.
 *
 * <p>handleState takes the whole state at a position (after a RoomEvent); handleSignals takes
 * what happened during a step of the video. Users, documents and shapes handed on since the last
 * seek are kept so requestUserList and sendReward can answer from them.
 */
public class RoomClient implements Loader, CacheStore {

    /**
     * Used both as a dispatched signal type and as the type of the reply that sendReward builds;
     * recordShape treats it as a full replacement of a page's shapes.
     */
    public static final String SHAPE_ALL_RES = "shape_all_res";

    private final Gson gson = new Gson();

    /**
     * Paired subjects are split by the state flag of dispatch. PublishSubjects keep no value, so a
     * subscriber sees only what is emitted after it subscribes.
     */
    private final PublishSubject<UserHolder> stateChanges = PublishSubject.create();
    private final PublishSubject<UserHolder> stateSnapshot = PublishSubject.create();
    private final PublishSubject<DrawEvent> drawEvents = PublishSubject.create();
    private final PublishSubject<DrawEvent> cachedDrawEvents = PublishSubject.create();
    private final PublishSubject<RoomEvent> roomEvents = PublishSubject.create();
    private final PublishSubject<UserHolder> messageEvents = PublishSubject.create();
    private final PublishSubject<UserHolder> messageHistory = PublishSubject.create();
    private final PublishSubject<ChatMessage> messages = PublishSubject.create();
    private final PublishSubject<CategoryPage> answerPages = PublishSubject.create();
    private final PublishSubject<ItemPage> answerUpdates = PublishSubject.create();
    private final PublishSubject<SubmitInfo> answerSubmits = PublishSubject.create();
    /**
     * Each emission is the batch of one dispatch call, or the answer of sendReward.
     */
    private final PublishSubject<List<ShapeCommand>> shapeCommands = PublishSubject.create();
    private final PublishSubject<List<UserEvent>> userEvents = PublishSubject.create();
    private final PublishSubject<LiveRoomInfo> mediaPublish = PublishSubject.create();
    private final PublishSubject<LiveRoomInfo> mediaRepublish = PublishSubject.create();
    private final PublishSubject<LiveRoomInfo> speakPermission = PublishSubject.create();
    private final PublishSubject<PresenterRoomInfo> presenterChange = PublishSubject.create();

    /**
     * Keyed subscriptions: message type to the subscribers' value types and callbacks.
     */
    private final Map<String, List<KeyedCallback>> keyedCallbacks = new ConcurrentHashMap<>();

    /**
     * The users in the room since the last seek, by member id, in order of arrival.
     */
    private final Map<String, Member> users = new LinkedHashMap<>();

    /**
     * The shapes of each page ("docId_page") since the last seek.
     */
    private final Map<String, List<ShapeModel>> pageShapes = new ConcurrentHashMap<>();

    /**
     * The signals handed on since the last seek, state first; requestSave hands them on again.
     */
    private final List<Signal> history = new CopyOnWriteArrayList<>();

    /**
     * The position given to the last handleState; handleSignals does not move it. sendReward
     * stamps it on its reply, and requestSave replays at it.
     */
    private int position;

    /**
     * Holds the raw class a subscriber asked for, so notifyKeyed can parse the same signal into a
     * different type for each subscriber of one key.
     */
    private static class KeyedCallback {
        final Class type;
        final Callback callback;

        KeyedCallback(Class type, Callback callback) {
            this.type = type;
            this.callback = callback;
        }
    }

    /**
     * The whole state at position: a RoomEvent first, then the signals, on the state streams.
     */
    public void handleState(int position, List<? extends Signal> signals) {
        this.position = position;
        // users is a plain LinkedHashMap, so every access to it locks on it; pageShapes and
        // history are concurrent collections and are cleared without a lock.
        synchronized (users) {
            users.clear();
        }
        pageShapes.clear();
        // History is replaced by the state signals, so later handleSignals calls append after them
        // and requestSave replays state first.
        history.clear();
        history.addAll(signals);
        // The RoomEvent goes out before any state signal, so subscribers can reset their own state
        // before the new state arrives.
        roomEvents.onNext(new RoomEvent(position));
        dispatch(signals, true);
    }

    /**
     * What happened during one step of the video.
     */
    public void handleSignals(List<? extends Signal> signals) {
        // Appended before dispatch, so a replay through requestSave includes this step even if a
        // subscriber throws during dispatch.
        history.addAll(signals);
        dispatch(signals, false);
    }

    private void dispatch(List<? extends Signal> signals, boolean state) {
        List<ShapeCommand> shapes = new ArrayList<>();
        List<UserEvent> userChanges = new ArrayList<>();
        for (Signal signal : signals) {
            String type = signal.getMessageType();
            JsonObject data = signal.getData();
            // A signal without a type or data is skipped entirely, including the keyed
            // subscribers.
            if (type == null || data == null) {
                continue;
            }
            switch (type) {
                case "shape_add":
                case "shape_append":
                case "shape_update":
                case "shape_del":
                case "shape_laser":
                case SHAPE_ALL_RES:
                    // A command that fails to parse comes back null and is kept neither in
                    // pageShapes nor in the batch.
                    ShapeCommand command = read(data, type, ShapeCommand.class);
                    if (command != null) {
                        // The page's kept shapes are updated before the command joins the batch,
                        // so sendReward already reflects it.
                        recordShape(command);
                        shapes.add(command);
                    }
                    break;
                case "user_in":
                case "user_out":
                case "user_count_change":
                    // Null for a user_in without a usable member or a user_out without user_id;
                    // such signals add nothing to the batch.
                    UserEvent userEvent = toUserEvent(type, data);
                    if (userEvent != null) {
                        userChanges.add(userEvent);
                    }
                    break;
                case "broadcast_receive":
                case "broadcast_cache_res":
                    // Broadcasts are not parsed: the raw JsonObject is handed on inside a
                    // UserHolder.
                    UserHolder broadcast = new UserHolder();
                    broadcast.user = data;
                    (state ? stateSnapshot : stateChanges).onNext(broadcast);
                    break;
                case "doc_add":
                case "doc_del":
                case "doc_all_res":
                case "page_add":
                case "page_del":
                case "page_change":
                    DrawEvent drawEvent = read(data, type, DrawEvent.class);
                    if (drawEvent != null) {
                        (state ? cachedDrawEvents : drawEvents).onNext(drawEvent);
                    }
                    break;
                case "message_send":
                    // message_send feeds two streams: the raw holder goes to history or live by
                    // the state flag, while the parsed ChatMessage always goes to messages, during
                    // state as well.
                    UserHolder message = new UserHolder();
                    message.user = data;
                    (state ? messageHistory : messageEvents).onNext(message);
                    ChatMessage chatMessage = read(data, type, ChatMessage.class);
                    if (chatMessage != null) {
                        messages.onNext(chatMessage);
                    }
                    break;
                case "media_publish":
                    emit(mediaPublish, data, type, LiveRoomInfo.class);
                    break;
                case "media_republish":
                    emit(mediaRepublish, data, type, LiveRoomInfo.class);
                    break;
                case "media_publish_ext":
                    emit(speakPermission, data, type, LiveRoomInfo.class);
                    break;
                case "presenter_change":
                    emit(presenterChange, data, type, PresenterRoomInfo.class);
                    break;
                case "question_pull_res":
                    emit(answerPages, data, type, CategoryPage.class);
                    break;
                case "question_pub":
                    emit(answerUpdates, data, type, ItemPage.class);
                    break;
                case "question_send_res":
                    emit(answerSubmits, data, type, SubmitInfo.class);
                    break;
                default:
                    break;
            }
            // Runs after the typed streams for every type, including ones the switch ignores, so
            // keyed subscribers can receive types that have no stream.
            notifyKeyed(type, data);
        }
        // Empty batches are not sent, so a step without shape or user signals emits nothing on
        // these streams.
        if (!shapes.isEmpty()) {
            shapeCommands.onNext(shapes);
        }
        if (!userChanges.isEmpty()) {
            userEvents.onNext(userChanges);
        }
    }

    /**
     * A value that fails to parse is dropped without an emission.
     */
    private <T> void emit(PublishSubject<T> subject, JsonObject data, String type, Class<T> valueType) {
        T value = read(data, type, valueType);
        if (value != null) {
            subject.onNext(value);
        }
    }

    /**
     * Reads a signal as valueType; a signal that does not fit is printed and dropped.
     */
    private <T> T read(JsonElement data, String type, Class<T> valueType) {
        try {
            T value = gson.fromJson(data, valueType);
            // BaseEvent values also get the signal type and the raw object. If data is not a JSON
            // object, getAsJsonObject throws, and the catch below turns that into null.
            if (value instanceof app.base.BaseEvent) {
                ((app.base.BaseEvent) value).messageType = type;
                ((app.base.BaseEvent) value).data = data.getAsJsonObject();
            }
            return value;
        } catch (RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Builds one user event and keeps users in step with it.
     */
    private UserEvent toUserEvent(String type, JsonObject data) {
        switch (type) {
            case "user_in": {
                // A user_in carries the member under "user"; without that key, or without a member
                // id, no event is made.
                Member member = data.has("user") ? read(data.get("user"), type, Member.class) : null;
                if (member == null || member.memberId == null) {
                    return null;
                }
                synchronized (users) {
                    // Putting an id again replaces the member but keeps its first place in the
                    // LinkedHashMap's order.
                    users.put(member.memberId, member);
                }
                return new UserEvent(type, member, 0);
            }
            case "user_out": {
                if (!data.has("user_id")) {
                    return null;
                }
                String memberId = data.get("user_id").getAsString();
                Member member;
                synchronized (users) {
                    member = users.remove(memberId);
                }
                // An unknown id still gives an event, with a Member built from the id alone.
                return new UserEvent(type, member != null ? member : new Member(memberId), 0);
            }
            default: {
                int count = 0;
                // accumulative_user_count wins over count. Example:
                // {"accumulative_user_count":12,"count":5} gives 12, {"count":5} gives 5, and
                // neither key gives 0.
                if (data.has("accumulative_user_count")) {
                    count = data.get("accumulative_user_count").getAsInt();
                } else if (data.has("count")) {
                    count = data.get("count").getAsInt();
                }
                return new UserEvent(type, null, count);
            }
        }
    }

    /**
     * Keeps each page's shapes as the commands add, update and remove them.
     */
    private void recordShape(ShapeCommand command) {
        // Example: docId "d1" and page 3 give "d1_3", the same form that sendReward looks up.
        String key = command.docId + "_" + command.page;
        List<ShapeModel> shapes = pageShapes.get(key);
        if (shapes == null) {
            // A CopyOnWriteArrayList, so removeShape can remove entries while iterating.
            shapes = new CopyOnWriteArrayList<>();
            pageShapes.put(key, shapes);
        }
        // Branches on getAction() of the command, not on the signal type handed to dispatch.
        switch (command.getAction()) {
            case "shape_add":
            case "shape_append":
                if (command.shape != null) {
                    // The old entry with the same id is removed first, so an add acts as a replace
                    // and each id appears once.
                    removeShape(shapes, command.shape.id);
                    shapes.add(command.shape);
                }
                break;
            case "shape_update":
                if (command.shapes != null) {
                    for (ShapeModel shape : command.shapes) {
                        // Each listed shape replaces its old entry, or is added if none exists.
                        removeShape(shapes, shape.id);
                        shapes.add(shape);
                    }
                }
                break;
            case "shape_del":
                // A delete without a target clears the whole page.
                if (TextUtils.isEmpty(command.targetId)) {
                    shapes.clear();
                } else {
                    removeShape(shapes, command.targetId);
                }
                break;
            case SHAPE_ALL_RES:
                shapes.clear();
                if (command.shapes != null) {
                    shapes.addAll(command.shapes);
                }
                break;
            default:
                break;
        }
    }

    private static void removeShape(List<ShapeModel> shapes, String id) {
        // Iterating a CopyOnWriteArrayList walks a snapshot, so remove does not throw here, and
        // every entry with the id is removed. A null id never matches.
        for (ShapeModel shape : shapes) {
            if (shape.id != null && shape.id.equals(id)) {
                shapes.remove(shape);
            }
        }
    }

    /**
     * Parses the signal once per subscriber into that subscriber's type. A parse failure goes to
     * that subscriber's onError and the loop moves on; the try covers only parsing, not onSuccess.
     */
    private void notifyKeyed(String type, JsonObject data) {
        List<KeyedCallback> callbacks = keyedCallbacks.get(type);
        if (callbacks == null) {
            return;
        }
        for (KeyedCallback keyed : callbacks) {
            Object value;
            try {
                value = gson.fromJson(data, keyed.type);
            } catch (RuntimeException e) {
                keyed.callback.onError(e);
                continue;
            }
            keyed.callback.onSuccess(value);
        }
    }

    @Override
    public <T> void subscribe(Class<T> type, Callback<T> callback, String key) {
        // The list is made lazily, and subscribers to one key pile up in the order they subscribe.
        List<KeyedCallback> callbacks = keyedCallbacks.get(key);
        if (callbacks == null) {
            callbacks = new CopyOnWriteArrayList<>();
            keyedCallbacks.put(key, callbacks);
        }
        callbacks.add(new KeyedCallback(type, callback));
    }

    @Override
    public void unsubscribe(String key) {
        // Drops every subscriber of the key at once.
        keyedCallbacks.remove(key);
    }

    @Override
    public Flowable<UserHolder> getStateChanges() {
        // Each call wraps the subject in a new Flowable that buffers without bound while the
        // subscriber is slow.
        return stateChanges.toFlowable(BackpressureStrategy.BUFFER);
    }

    @Override
    public Flowable<UserHolder> getStateSnapshot() {
        return stateSnapshot.toFlowable(BackpressureStrategy.BUFFER);
    }

    @Override
    public Observable<DrawEvent> getDrawEvents() {
        return drawEvents;
    }

    @Override
    public Observable<DrawEvent> getCachedDrawEvents() {
        return cachedDrawEvents;
    }

    @Override
    public Flowable<RoomEvent> getRoomEvents() {
        return roomEvents.toFlowable(BackpressureStrategy.BUFFER);
    }

    @Override
    public Flowable<UserHolder> getMessageEvents() {
        return messageEvents.toFlowable(BackpressureStrategy.BUFFER);
    }

    @Override
    public Flowable<UserHolder> getMessageHistory() {
        return messageHistory.toFlowable(BackpressureStrategy.BUFFER);
    }

    @Override
    public Observable<ChatMessage> getObservableOfMessage() {
        return messages;
    }

    @Override
    public Observable<CategoryPage> getAnswerPages() {
        return answerPages;
    }

    @Override
    public Observable<ItemPage> getAnswerUpdates() {
        return answerUpdates;
    }

    @Override
    public Observable<SubmitInfo> getAnswerSubmits() {
        return answerSubmits;
    }

    @Override
    public Flowable<List<ShapeCommand>> getShapeCommands() {
        return shapeCommands.toFlowable(BackpressureStrategy.BUFFER);
    }

    /**
     * Only this stream changes thread; the others deliver on whichever thread calls handleState or
     * handleSignals.
     */
    @Override
    public Flowable<List<UserEvent>> getUserEvents() {
        // on the main thread, where UserListPresenter empties its lists on a seek's RoomEvent first
        return userEvents.toFlowable(BackpressureStrategy.BUFFER).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<LiveRoomInfo> getObservableOfMediaPublish() {
        return mediaPublish;
    }

    @Override
    public Observable<LiveRoomInfo> getObservableOfMediaRepublish() {
        return mediaRepublish;
    }

    @Override
    public Observable<LiveRoomInfo> getObservableOfSpeakPermission() {
        return speakPermission;
    }

    @Override
    public Observable<PresenterRoomInfo> getObservableOfPresenterChange() {
        return presenterChange;
    }

    /**
     * Answers from the kept users in arrival order, as user_in events on the userEvents stream.
     * Example: with five users and limit 3, the first three arrive.
     */
    @Override
    public void requestUserList(int limit) {
        List<UserEvent> list = new ArrayList<>();
        synchronized (users) {
            for (Member member : users.values()) {
                // The check comes before the add, so the list never exceeds limit, and a limit of
                // 0 or less gives an empty list.
                if (list.size() >= limit) {
                    break;
                }
                list.add(new UserEvent("user_in", member, 0));
            }
        }
        // Sent even when empty, unlike the batches of dispatch.
        userEvents.onNext(list);
    }

    /**
     * Answers with one shape_all_res holding the shapes of page {@code page} of document
     * {@code file} as they stand.
     */
    @Override
    public void sendReward(String file, int size) {
        ShapeCommand command = new ShapeCommand();
        command.messageType = SHAPE_ALL_RES;
        command.docId = file;
        command.page = size;
        // Stamped with the position of the last handleState.
        command.offsetTimestamp = position;
        List<ShapeModel> shapes = pageShapes.get(file + "_" + size);
        // The list is copied, so later shape signals do not change the sent reply; an unknown page
        // gives an empty list.
        command.shapes = shapes == null ? new ArrayList<>() : new ArrayList<>(shapes);
        List<ShapeCommand> list = new ArrayList<>();
        list.add(command);
        // Sent as a one-item batch straight to shapeCommands; it is not recorded in pageShapes or
        // history.
        shapeCommands.onNext(list);
    }

    @Override
    public void requestSave() {
        // The copy is needed because handleState clears history before it adds the signals;
        // passing history itself would replay nothing.
        List<Signal> signals = new ArrayList<>(history);
        // Replays at the same position: a new RoomEvent, then every kept signal on the state
        // streams and again to the keyed subscribers.
        handleState(position, signals);
    }
}
