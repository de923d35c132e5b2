/*
 * Maintains the chat-signalling WebSocket connection for a classroom room session. Outgoing
 * requests are built as JSON objects tagged with a message_type and all pass through sendSignal,
 * which drops surplus identical queued login payloads before handing the text to the socket.
 * Incoming traffic is exposed as lazily built streams, each filtered by one message_type. While
 * the socket is connected a 10-second heartbeat runs. A failure schedules reconnect, which rotates
 * through the endpoint list and replays the login using the class id, user and partner id cached
 * by the last sendLogin call, so sendLogin must have run first for a reconnect to log in
 * meaningfully.
 */
package app.core2;

import android.text.TextUtils;

import app.bridge.AbstractSocketClient;
import app.bridge.ChatSocketApi;

import app.classroom.model.ChatMessage;
import app.classroom.model.ChatTranslation;
import app.classroom.model.ChatServer;
import app.classroom.model.RosterEntry;
import app.classroom.model.SpeakRequest;
import app.classroom.model.UserModel;
import app.classroom.model.UserRef;
import app.classroom.model.WhisperResponse;

import app.message.MessageData;

import app.model2.MediaRecordMessage;

import app.room.RoomSession;

import app.util.GsonUtils;
import app.util.LivePlayerLog;
import app.util.RxUtils;
import app.util.SharedObservable;

import io.reactivex.disposables.Disposable;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import logging.LogReporter;

import model2.Attachment;

import io.reactivex.Flowable;
import io.reactivex.Observable;

import io.reactivex.schedulers.Schedulers;

import websocket.WebSocketMessage;
import websocket.WebSocketClient;

public class ChatClient
        extends AbstractSocketClient
        implements ChatSocketApi {
    private static final String TAG = "LPChatServer";

    /**
     * Minimum gap enforced between two sendQuestionMessage calls; a call must come strictly more
     * than this many milliseconds after the last accepted one.
     */
    private static final int MIN_SEND_INTERVAL_MS = 1000;
    /**
     * Values of the message_type field: request builders below set the send, request and trigger
     * values, and the observer getters select incoming messages by the receive, response and
     * revoke values.
     */
    private static final String LOGIN_REQ = "login_req";
    private static final String LOGIN_RES = "login_res";
    private static final String HEART_BEAT = "heart_beat";
    private static final String MESSAGE_SEND = "message_send";
    private static final String MESSAGE_RECEIVE = "message_receive";
    private static final String MESSAGE_WHISPER_SEND = "message_whisper_send";
    private static final String MESSAGE_WHISPER_RECEIVE = "message_whisper_receive";
    private static final String MESSAGE_TRANSLATE_SEND = "message_translate_send";
    private static final String MESSAGE_TRANSLATE_RECEIVE = "message_translate_receive";
    private static final String MESSAGE_REVOKE_REQ = "message_revoke_req";
    private static final String MESSAGE_REVOKE_RES = "message_revoke_res";
    private static final String MESSAGE_REVOKE = "message_revoke";
    private static final String MESSAGE_SEND_FORBID_TRIGGER = "message_send_forbid_trigger";
    private static final String MESSAGE_SEND_FORBID_ALL_TRIGGER = "message_send_forbid_all_trigger";
    private static final String MESSAGE_WHISPER_LIST_REQ = "message_whisper_list_req";
    private static final String MESSAGE_WHISPER_LIST_RES = "message_whisper_list_res";
    private RoomSession connector;
    /**
     * Each stream field is created on the first call to its getter and reused afterward, so every
     * subscriber shares one underlying source.
     */
    private Flowable<ChatMessage> receiveMessageSubject;
    private Flowable<ChatTranslation> translateReceiveSubject;
    private Flowable<UserRef> revokeSubject;
    private Flowable<UserRef> revokeResponseSubject;
    private Flowable<WhisperResponse> whisperListResponseSubject;
    private Flowable<MessageData> loginResponseSubject;
    /**
     * Wall-clock time of the last accepted sendQuestionMessage, starting at 0 so the first call
     * always passes the throttle.
     */
    private long lastTranslateSendTime = 0;
    /**
     * Seconds to wait before a reconnect attempt; reconnect raises it by one up to 5, and only
     * resetReconnectDelay brings it back to 1.
     */
    private int reconnectDelay = 1;
    private Disposable reconnectDisposable;
    private Disposable heartBeatDisposable;
    /**
     * Cached by sendLogin so reconnect can resend the same login after opening a new connection.
     */
    private String classId;
    private String partnerId;
    private UserModel user;

    /**
     * Builds the client with the superclass defaults; the endpoint-list constructor below is the
     * variant that supplies domain, endpoint and candidate servers.
     */
    public ChatClient(RoomSession connector) {
        super();
        this.sendAck(ChatClient.class.getSimpleName());
        this.connector = connector;
    }

    public ChatClient(String domain, int endpoint, ArrayList<ChatServer> endpointList, RoomSession connector) {
        super(domain, endpoint, endpointList);
        this.connector = connector;
    }

    @Override
    public String getLogTag() {
        return TAG;
    }

    /**
     * Ticks every 10 seconds on the io scheduler; onBackpressureDrop discards ticks that arrive
     * while the previous heartbeat is still being handled instead of queueing them.
     */
    private Disposable startHeartBeat() {
        return Flowable.interval(10, TimeUnit.SECONDS)
                .onBackpressureDrop()
                .observeOn(Schedulers.io())
                .subscribe(this::onHeartBeatTick);
    }

    /**
     * Runs once per timer scheduled in onFailure; the Long argument is the timer tick and is
     * ignored.
     */
    private void reconnect(Long aLong) throws Exception {
        //重连之前判断线路状态
        boolean shouldReconnect = this.connector.getRoomServer() instanceof LPRoomServerClient &&
                ((LPRoomServerClient) (this.connector.getRoomServer())).getSocketState() == WebSocketClient.State.Connected;
        if (!shouldReconnect) {
            return;
        }

        //重连流程
        boolean shouldTryNewEndPoint = retryCount >= endpoints.size();
        if (shouldTryNewEndPoint) {
            retryCount = 0;
            endpointIndex = -1;
            connect();
            sendLogin(classId, user, partnerId);
        } else {
            if (endpoints.size() > 0) {
                // Pre-increments, then wraps: with 3 endpoints and endpointIndex 2, this yields 3
                // % 3 = 0, and the size check keeps an empty list from dividing by zero.
                endpointIndex = ++endpointIndex % endpoints.size();
            }
            retryCount++;
            connect();
            sendLogin(classId, user, partnerId);

            // Delay grows 1, 2, 3, 4, 5 seconds across failed attempts in this branch and then
            // stays at 5.
            if (reconnectDelay < 5) {
                reconnectDelay++;
            }
        }
    }

    private void onHeartBeatTick(Long aLong) throws Exception {
        sendHeartBeat();
    }

    /**
     * Forwards to the overload that takes the Attachment as the recipient and the UserModel as the
     * sender, so the argument named from becomes the recipient and to the sender.
     */
    @Override
    public void sendChatMessage(String message, UserModel to, Attachment from, String channel) {
        this.sendChatMessage(message, from, to, channel);
    }


    @Override
    public void sendQuestionMessage(String content, String id, String classId, String userId, String from, String to) {
        // Nothing is sent while the session is logged in invisibly, and the throttle timestamp is
        // not touched in that case.
        if (connector.isInvisibleLogin()) {
            return;
        }

        // Example: last accepted at 10000 ms, a call at 10800 is dropped (800 is not greater than
        // 1000), one at 11001 is sent and becomes the new reference; a call exactly 1000 ms later
        // is also dropped.
        long now = Calendar.getInstance().getTimeInMillis();
        if (now - lastTranslateSendTime > MIN_SEND_INTERVAL_MS) {
            lastTranslateSendTime = now;
        } else {
            LivePlayerLog.logError("sendTranslateMessage must be invoked only once in one seconds");
            return;
        }

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("message_type", MESSAGE_TRANSLATE_SEND);
        jsonObject.addProperty("class_id", classId);//传递数据
        jsonObject.addProperty("user_id", userId);
        jsonObject.addProperty("id", id);
        jsonObject.addProperty("content", content);
        jsonObject.addProperty("from", from);
        jsonObject.addProperty("to", to);

        sendSignal(GsonUtils.toJsonString(jsonObject));
    }

    @Override
    public void sendTimedMessage(long classId, UserModel to, UserModel from, long durationMs) {
        // The argument named to is stored as the sender and from as the receiver; the object is
        // serialized first and message_type is added afterward.
        MediaRecordMessage mediaRecordMessage = new MediaRecordMessage();
        mediaRecordMessage.durationMs = durationMs;
        mediaRecordMessage.sender = to;
        mediaRecordMessage.receiver = from;
        mediaRecordMessage.classId = String.valueOf(classId);

        JsonObject jsonObject = GsonUtils.toJsonObject(mediaRecordMessage);
        jsonObject.addProperty("message_type", MESSAGE_SEND_FORBID_TRIGGER);
        sendSignal(jsonObject.toString());
    }

    @Override
    public void onFailure(WebSocketClient conn, Throwable error) {
        // A new reconnect timer is scheduled only when none is held or the held one reports
        // disposed, so repeated failures while a timer is pending do not stack several reconnects.
        if (reconnectDisposable == null || reconnectDisposable.isDisposed()) {
            reconnectDisposable =
                    Observable.timer(reconnectDelay, TimeUnit.SECONDS)
                            .observeOn(Schedulers.io())
                            .subscribe(this::reconnect);
        }
        LogReporter.getInstance().warn(getLogTag() + " onFailure");
    }

    public void sendHeartBeat() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("message_type", HEART_BEAT);
        sendSignal(GsonUtils.toJsonString(jsonObject));
    }

    /**
     * Emits parsed login responses; created once and shared by later callers.
     */
    public Flowable<MessageData> getLoginResponse() {
        if (loginResponseSubject == null) {
            loginResponseSubject =
                    RxUtils.create(new SharedObservable<>(this, MessageData.class, LOGIN_RES));
        }

        return loginResponseSubject;
    }

    /**
     * Sets the reconnect wait back to 1 second; reconnect itself only increases it.
     */
    public void resetReconnectDelay() {
        reconnectDelay = 1;
    }

    @Override
    public Observable<UserRef> observeMessages() {
        if (revokeResponseSubject == null) {
            revokeResponseSubject =
                    RxUtils.create(new SharedObservable<>(this, UserRef.class, MESSAGE_REVOKE_RES));
        }

        return revokeResponseSubject.toObservable();
    }

    /**
     * Stores the login arguments before sending so that a later reconnect replays exactly this
     * login.
     */
    public void sendLogin(String classId, UserModel user, String partnerId) {
        this.classId = classId;
        this.user = user;
        this.partnerId = partnerId;

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("message_type", LOGIN_REQ);
        jsonObject.addProperty("class_id", classId);//传递数据
        jsonObject.addProperty("partner_id", partnerId);
        // The user is serialized to text and parsed back so it is embedded as a nested JSON object
        // rather than a quoted string.
        jsonObject.add("user", GsonUtils.jsonParser.parse(GsonUtils.toJsonString(user)));

        sendSignal(GsonUtils.toJsonString(jsonObject));
    }

    /**
     * A null recipient makes this a broadcast with to set to "-1" and type message_send; otherwise
     * it becomes a whisper carrying the recipient's display name, path as to_num and roster entry
     * as to_user.
     */
    public void sendChatMessage(String message, Attachment to, UserModel from, String channel) {
        if (connector.isInvisibleLogin()) {
            return;
        }
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("content", message);
        // The channel key is left out entirely for null or empty channels.
        if (!TextUtils.isEmpty(channel)) {
            jsonObject.addProperty("channel", channel);
        }
        //to==null代表发给所有人
        if (to == null) {
            jsonObject.addProperty("to", "-1");
            jsonObject.addProperty("message_type", MESSAGE_SEND);
        } else {//私聊
            jsonObject.addProperty("to", to.getDisplayName());
            jsonObject.addProperty("to_num", to.getPath());
            jsonObject.add("to_user", GsonUtils.jsonParser.parse(
                    GsonUtils.toJsonString(RosterEntry.fromSource(to))));
            jsonObject.addProperty("message_type", MESSAGE_WHISPER_SEND);
        }
        jsonObject.add("from", GsonUtils.jsonParser.parse(
                GsonUtils.toJsonString(RosterEntry.fromSource(from))));
        sendSignal(GsonUtils.toJsonString(jsonObject));
    }

    public void sendSignal(String json) {
        // Only applies when the outgoing text contains the login request type: the first queued
        // payload identical to it is kept and each further identical one is removed, so repeated
        // logins from reconnects do not pile up; other queued messages stay in place.
        Iterator<WebSocketMessage> iterator = socket.getMessageQueue().iterator();
        int loginRequestCount = 0;
        while (iterator.hasNext()) {
            String msg = iterator.next().getMessage();
            if (msg.equals(json) && json.contains(LOGIN_REQ)) {
                if (++loginRequestCount > 1) {
                    iterator.remove();
                }
            }
        }

        // Heartbeats, which fire every 10 seconds, are excluded from the log.
        if (!json.contains(HEART_BEAT)) {
            LivePlayerLog.logMessageWithTag(TAG, "send signal" + json);
        }
        socket.send(json);
    }

    @Override
    public void onSendFailure(WebSocketClient connection, WebSocketMessage message) {
        super.onSendFailure(connection, message);
        // A login request that failed to send is moved to the head of the queue so it goes out
        // ahead of everything queued after it.
        if (message.getMessage().contains(LOGIN_REQ)) {
            socket.getMessageQueue().remove(message);
            socket.getMessageQueue().add(0, message);//早点发出去
        }
    }

    @Override
    public void sendTrackingEvent(long classId, UserModel fromStudent, int group, int duration) {
        // Serializes the sender, group, duration and stringified class id, then tags the object as
        // a forbid-all trigger.
        SpeakRequest sendForbidAllTriggerEvent = new SpeakRequest();
        sendForbidAllTriggerEvent.fromStudent = fromStudent;
        sendForbidAllTriggerEvent.group = group;
        sendForbidAllTriggerEvent.duration = duration;
        sendForbidAllTriggerEvent.classId = String.valueOf(classId);

        JsonObject jsonObject = GsonUtils.toJsonObject(sendForbidAllTriggerEvent);
        jsonObject.addProperty("message_type", MESSAGE_SEND_FORBID_ALL_TRIGGER);
        sendSignal(jsonObject.toString());
    }

    @Override
    public Observable<ChatTranslation> observeTranslations() {
        if (translateReceiveSubject == null) {
            translateReceiveSubject =
                    RxUtils.create(new SharedObservable<>(this, ChatTranslation.class, MESSAGE_TRANSLATE_RECEIVE));
        }

        return translateReceiveSubject.toObservable();
    }

    @Override
    public void onDisconnected(WebSocketClient conn) {
        // Any disconnect closes this client.
        close();
    }

    @Override
    public Flowable<ChatMessage> observeErrors() {
        // Ordinary and whisper chat messages are merged into one stream, so subscribers cannot
        // tell them apart by stream, only by message content.
        if (receiveMessageSubject == null) {
            receiveMessageSubject =
                    RxUtils.create(new SharedObservable<>(this, ChatMessage.class, MESSAGE_RECEIVE))
                            .mergeWith(RxUtils.create(new SharedObservable<>(this, ChatMessage.class, MESSAGE_WHISPER_RECEIVE)));
        }
        return receiveMessageSubject;
    }

    @Override
    public void sendUserAction(String id, String fromUid, String boradcastId, String tid) {
        // Sends a revoke request; boradcastId fills class_id and tid fills user_id, and nothing is
        // sent during invisible login.
        if (connector.isInvisibleLogin()) {
            return;
        }

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("message_type", MESSAGE_REVOKE_REQ);
        jsonObject.addProperty("class_id", boradcastId);
        jsonObject.addProperty("user_id", tid);
        jsonObject.addProperty("id", id);
        jsonObject.addProperty("from_uid", fromUid);

        sendSignal(GsonUtils.toJsonString(jsonObject));
    }

    @Override
    public void onStateChanged(WebSocketClient connection, WebSocketClient.State state) {
        // The heartbeat runs only while the state is Connected; any other state disposes the
        // running heartbeat.
        if (state == WebSocketClient.State.Connected) {
            heartBeatDisposable = startHeartBeat();
        } else {
            if (heartBeatDisposable != null && !heartBeatDisposable.isDisposed()) {
                heartBeatDisposable.dispose();
            }
        }
    }

    @Override
    public void sendVote(String class_id, String active_num, String passive_num, int start, int count) {
        // Asks for a page of whisper history between two users, starting at the start offset and
        // returning up to count entries.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("message_type", MESSAGE_WHISPER_LIST_REQ);
        jsonObject.addProperty("class_id", class_id);
        jsonObject.addProperty("user_num", active_num);//自己
        jsonObject.addProperty("talker_num", passive_num);//对方

        jsonObject.addProperty("start", start);
        jsonObject.addProperty("count", count);
        sendSignal(jsonObject.toString());
    }

    @Override
    public void sendResponse(String message, app.classroom.model.MessageData question, UserModel to, Attachment from, String channel) {
        if (connector.isInvisibleLogin()) {
            return;
        }

        // Without a question this reduces to a plain chat message through the overload that treats
        // the Attachment as recipient.
        if (question == null) {
            sendChatMessage(message, to, from, channel);
            return;
        }

        JsonObject jsonObject = new JsonObject();

        // This value is a default; the branch below always sets message_type again.
        jsonObject.addProperty("message_type", MESSAGE_SEND);
        jsonObject.addProperty("content", message);
        if (!TextUtils.isEmpty(channel)) {
            jsonObject.addProperty("channel", channel);
        }

        // The Attachment argument named from is the recipient here: null broadcasts with to "-1",
        // otherwise the message is a whisper to it.
        if (from == null) {
            jsonObject.addProperty("to", "-1");
            jsonObject.addProperty("message_type", MESSAGE_SEND);
        } else {
            jsonObject.addProperty("to", from.getDisplayName());
            jsonObject.addProperty("to_num", from.getPath());
            jsonObject.add("to_user", GsonUtils.jsonParser.parse(
                    GsonUtils.toJsonString(RosterEntry.fromSource(from))));
            jsonObject.addProperty("message_type", MESSAGE_WHISPER_SEND);
        }
        // The UserModel argument named to is serialized as the sender.
        jsonObject.add("from", GsonUtils.jsonParser.parse(
                GsonUtils.toJsonString(RosterEntry.fromSource(to))));
        // The question is attached under data as a nested JSON object.
        jsonObject.add("data", GsonUtils.jsonParser.parse(GsonUtils.toJsonString(question)));

        sendSignal(GsonUtils.toJsonString(jsonObject));
    }

    @Override
    public Observable<UserRef> observeStatus() {
        // Streams revoke notices, selected by the message_revoke type.
        if (revokeSubject == null) {
            revokeSubject =
                    RxUtils.create(new SharedObservable<>(this, UserRef.class, MESSAGE_REVOKE));
        }

        return revokeSubject.toObservable();
    }

    @Override
    public Observable<WhisperResponse> observeStates() {
        // Streams whisper-history pages answering sendVote requests.
        if (whisperListResponseSubject == null) {
            whisperListResponseSubject = RxUtils.create(new SharedObservable<>(this, WhisperResponse.class, MESSAGE_WHISPER_LIST_RES));
        }
        return whisperListResponseSubject.toObservable();
    }
}
