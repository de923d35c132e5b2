/*
 * Bridges the room loader's streams into PublishSubjects that other presenters read, including
 * page events that clear their state. The constructor calls bindEvents, which creates every
 * subject and then subscribes to state changes, the state snapshot, draw events, room events and
 * chat messages. Draw events are delivered on an io thread, chat on the main thread, and the rest
 * on whatever thread the loader emits. destroy disposes the subscriptions and then completes each
 * subject, after which the instance emits nothing more.
 */
package app.room2;

import app.base.BaseEvent;
import app.core.RoomContext;
import app.event.DrawEvent;
import app.event.RemoveEvent;
import app.event.RoomEvent;
import app.model.CountedText;
import app.model.UserHolder;

import android.text.TextUtils;

import io.reactivex.disposables.CompositeDisposable;

import io.reactivex.subjects.PublishSubject;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class RoomController extends BasePresenter {

    public PublishSubject<BaseEvent> drawEvents;
    public PublishSubject<RemoveEvent> removeEvents;
    public PublishSubject<RoomEvent> pageEvents;

    public PublishSubject<Boolean> sharingState;

    public PublishSubject<UserHolder> chatMessages;

    public PublishSubject<Void> resetSignal;

    public PublishSubject<Void> cancelSignal;

    public CompositeDisposable subscriptions = new CompositeDisposable();

    public PublishSubject<Boolean> desktopSharing;

    public PublishSubject<Boolean> mediaPlaying;

    public PublishSubject<CountedText> statusEvents;

    public PublishSubject<Void> stopSignal;

    /**
     * Reads "key" outside any try block, so a failure there reaches the subscriber's error
     * handler. In RxJava that ends the state-change subscription after printing the stack trace.
     * Failures while reading "value" are printed and skipped instead.
     */
    private void handleStateMessage(UserHolder it) throws Exception {

        String property = it.user.get("key").getAsString();
        if ("share_desktop".equals(property)) {
            try {
                // Expects a value shaped as an object with a boolean "sharing" field.
                boolean sharing = it.user.get("value").getAsJsonObject().get("sharing").getAsBoolean();
                desktopSharing.onNext(sharing);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("play_media".equals(property)) {
            try {
                boolean playing = it.user.get("value").getAsJsonObject().get("playing").getAsBoolean();
                mediaPlaying.onNext(playing);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    private void handlePageEvent(RoomEvent event) throws Exception {
        pageEvents.onNext(event);
    }

    private void handleDrawEvent(DrawEvent event) throws Exception {
        drawEvents.onNext(event);
    }

    /**
     * Handles only the play_media key from the snapshot. An empty string value returns early. If
     * the value cannot be read as a string, the empty catch lets control fall through to parsing
     * it as an object with a boolean "playing" field.
     */
    private void handlePlayMedia(UserHolder it) throws Exception {
        if ("play_media".equals(it.user.get("key").getAsString())) {
            try {
                String value = it.user.get("value").getAsString();
                if (TextUtils.isEmpty(value)) {
                    return;
                }
            } catch (Exception e) {

            }

            try {
                boolean playing = it.user.get("value").getAsJsonObject().get("playing").getAsBoolean();
                mediaPlaying.onNext(playing);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    private void handleChatMessage(UserHolder it) throws Exception {
        chatMessages.onNext(it);
    }

    public RoomController(RoomContext data) {
        super(data);

        bindEvents();
    }

    public PublishSubject<Boolean> getMediaPlaying() {
        return mediaPlaying;
    }

    public PublishSubject<UserHolder> getChatMessages() {
        return chatMessages;
    }

    public PublishSubject<RoomEvent> getPageEvents() {
        return pageEvents;
    }

    public void destroy() {
        disposeSubjects();
    }

    public void bindEvents() {
        drawEvents = PublishSubject.create();
        pageEvents = PublishSubject.create();
        sharingState = PublishSubject.create();
        chatMessages = PublishSubject.create();
        resetSignal = PublishSubject.create();
        cancelSignal = PublishSubject.create();
        desktopSharing = PublishSubject.create();
        mediaPlaying = PublishSubject.create();
        statusEvents = PublishSubject.create();
        stopSignal = PublishSubject.create();
        removeEvents = PublishSubject.create();

        subscriptions.add(getContext().getLoader().getStateChanges().subscribe(it -> handleStateMessage(it), Throwable::printStackTrace));

        subscriptions.add(getContext().getLoader().getStateSnapshot().subscribe(it -> handlePlayMedia(it)));

        // Live and cached draw events are merged and both subscribed and observed on the io
        // scheduler, so drawEvents emits off the main thread.
        subscriptions.add(getContext().getLoader().getDrawEvents().mergeWith(getContext().getLoader().getCachedDrawEvents())
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(it -> handleDrawEvent(it)));

        // The unbounded buffer keeps every room event instead of dropping any under backpressure.
        subscriptions.add(getContext().getLoader().getRoomEvents().onBackpressureBuffer().subscribe(it -> handlePageEvent(it)));

        // Live messages and history are merged into one stream, with no set order between the two
        // sources.
        subscriptions.add(getContext().getLoader().getMessageEvents().mergeWith(getContext().getLoader().getMessageHistory())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(it -> handleChatMessage(it)));
    }

    /**
     * The subscriptions are disposed first, so no loader event arrives after the subjects
     * complete. Observers receive onComplete in the order listed.
     */
    public final void disposeSubjects() {
        subscriptions.dispose();
        drawEvents.onComplete();
        pageEvents.onComplete();
        removeEvents.onComplete();
        sharingState.onComplete();
        chatMessages.onComplete();
        resetSignal.onComplete();
        cancelSignal.onComplete();
        mediaPlaying.onComplete();
        desktopSharing.onComplete();
        statusEvents.onComplete();
        stopSignal.onComplete();
    }

}
