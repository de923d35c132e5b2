package app.room2;

import app.base.BaseEvent;
import app.core.RoomContext;
import app.event.DrawEvent;
import app.event.RemoveEvent;
import app.event.RoomEvent;
import app.model.CountedText;
import app.model.UserHolder;

import android.text.TextUtils;

import vv.b_2;

import vw.e_2;

/**
 * Room-wide event fields. bindEvents creates every field and wires the client streams into them.
 * disposeSubjects undoes both steps, so both must list the same fields.
 */
public class RoomController extends BasePresenter {

    public e_2<BaseEvent> drawEvents;
    public e_2<RemoveEvent> removeEvents;
    public e_2<RoomEvent> pageEvents;

    public e_2<Boolean> sharingState;

    public e_2<UserHolder> chatMessages;

    public e_2<Void> resetSignal;

    public e_2<Void> cancelSignal;

    public b_2 subscriptions = new b_2();

    public e_2<Boolean> desktopSharing;

    public e_2<Boolean> mediaPlaying;

    public e_2<CountedText> statusEvents;

    public e_2<Void> stopSignal;

    /**
     * Only the "share_desktop" and "play_media" keys are acted on, and other keys are ignored. A
     * bad value for either is printed and dropped here, so one bad message does not reach the
     * subscription's error handler.
     */
    private void handleStateMessage(UserHolder it) throws Exception {

        String property = it.user.I("key").t();
        if ("share_desktop".equals(property)) {
            try {
                boolean sharing = it.user.I("value").o().I("sharing").e();
                desktopSharing.i(sharing);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("play_media".equals(property)) {
            try {
                boolean playing = it.user.I("value").o().I("playing").e();
                mediaPlaying.i(playing);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    private void handlePageEvent(RoomEvent event) throws Exception {
        pageEvents.i(event);
    }

    private void handleDrawEvent(DrawEvent event) throws Exception {
        drawEvents.i(event);
    }

    /**
     * Only "play_media" is handled. If the value reads as an empty string, nothing is set. If
     * reading it as text throws, the code falls through and parses the value as an object with a
     * "playing" flag.
     */
    private void handlePlayMedia(UserHolder it) throws Exception {
        if ("play_media".equals(it.user.I("key").t())) {
            try {
                String value = it.user.I("value").t();
                if (TextUtils.isEmpty(value)) {
                    return;
                }
            } catch (Exception e) {

            }

            try {
                boolean playing = it.user.I("value").o().I("playing").e();
                mediaPlaying.i(playing);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    private void handleChatMessage(UserHolder it) throws Exception {
        chatMessages.i(it);
    }

    /**
     * bindEvents runs here, so every event field is non-null once the constructor returns.
     */
    public RoomController(RoomContext data) {
        super(data);

        bindEvents();
    }

    public e_2<Boolean> getMediaPlaying() {
        return mediaPlaying;
    }

    public e_2<UserHolder> getChatMessages() {
        return chatMessages;
    }

    public e_2<RoomEvent> getPageEvents() {
        return pageEvents;
    }

    public void destroy() {
        disposeSubjects();
    }

    /**
     * All fields are created before any subscription is added, because the handlers write to them.
     */
    public void bindEvents() {
        drawEvents = e_2.q8();
        pageEvents = e_2.q8();
        sharingState = e_2.q8();
        chatMessages = e_2.q8();
        resetSignal = e_2.q8();
        cancelSignal = e_2.q8();
        desktopSharing = e_2.q8();
        mediaPlaying = e_2.q8();
        statusEvents = e_2.q8();
        stopSignal = e_2.q8();
        removeEvents = e_2.q8();

        subscriptions.b(getContext().getClient().getStateChanges().k6(it -> handleStateMessage(it), Throwable::printStackTrace));

        subscriptions.b(getContext().getClient().getStateSnapshot().j6(it -> handlePlayMedia(it)));

        subscriptions.b(getContext().getClient().getDrawEvents().a4(getContext().getClient().getCachedDrawEvents())
                .L5(uw.b_2.d())
                .d4(uw.b_2.d())
                .G5(it -> handleDrawEvent(it)));

        subscriptions.b(getContext().getClient().getRoomEvents().t4().j6(it -> handlePageEvent(it)));

        subscriptions.b(getContext().getClient().getMessageEvents().n4(getContext().getClient().getMessageHistory())
                .p4(sv.a_2.c())
                .j6(it -> handleChatMessage(it)));
    }

    /**
     * The subscription set is cleared before each field's a() is called, so handlers stop running
     * before that point.
     */
    public final void disposeSubjects() {
        subscriptions.f();
        drawEvents.a();
        pageEvents.a();
        removeEvents.a();
        sharingState.a();
        chatMessages.a();
        resetSignal.a();
        cancelSignal.a();
        mediaPlaying.a();
        desktopSharing.a();
        statusEvents.a();
        stopSignal.a();
    }

}
