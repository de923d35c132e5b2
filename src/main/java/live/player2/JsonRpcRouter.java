/*
 * Keeps one WebSocket signaling connection shared by several SFUSession objects, one per token
 * kind, and routes JSON-RPC traffic between them. configure builds the sessions and starts an
 * asynchronous connect, and onConnected rejoins each session and asks for the server list.
 * sendMessage queues each outgoing non-quit request in send order. onTextMessage either routes
 * id-less notifications by method and session key or hands responses to enqueueResponse, which
 * pairs them with the oldest pending request. Listeners registered through setEventHandler receive
 * status, room-list and disconnect events, and state gates sending and delivery.
 */
package live.player2;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.rtc.LogUtil;

import com.baijiayun.bjyrtcsdk.Exceptions.SessionConnectException;
import com.neovisionaries.ws.client.WebSocketException;

import com.neovisionaries.ws.client.ThreadType;
import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketFactory;
import com.neovisionaries.ws.client.WebSocketFrame;
import com.neovisionaries.ws.client.WebSocketListener;
import com.neovisionaries.ws.client.WebSocketState;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.rtc.MessageParser;
import rtc.stats.ErrorCode;
import rtc.stats.SessionTokens;

public class JsonRpcRouter implements WebSocketListener {
    private static final String LOG_TAG = "bjyrtc-JRPCRouter";
    private static byte[] lock = new byte[1];
    private boolean connected = false;
    private SignalingListener eventHandler;
    /**
     * Listeners keyed by token name. The entry under "token" also receives router-wide status
     * codes, kickouts, room lists and onReady after a socket loss.
     */
    private HashMap<String, SignalingListener> eventHandlers = new HashMap<>();
    private RtcConfig sessionInfo;
    /**
     * Sessions keyed by the same token names as eventHandlers. configure fills the map and dispose
     * empties it.
     */
    private HashMap<String, SFUSession> sessions = new HashMap<>();
    private State state = State.INIT;
    private WebSocket socket;
    private String roomId;
    private String tokenId;
    /**
     * Requests that have been sent but not yet answered, oldest first. Responses are matched only
     * against the head of this queue.
     */
    private ConcurrentLinkedQueue<Request> pendingRequests = new ConcurrentLinkedQueue<>();
    /**
     * Responses that arrived before their request reached the head of pendingRequests, kept by id
     * until it does.
     */
    private HashMap<String, Request> bufferedRequests = new HashMap<>();
    /**
     * Id for the next outgoing request. It starts as a six-digit random number and grows by one
     * for each message sent with a body.
     */
    private volatile int requestId;
    private String userId;
    private boolean reconnecting;
    private LivePlayer callback;
    private boolean started = false;

    public JsonRpcRouter(String tokenId, String userId) {
        this.tokenId = tokenId;
        this.userId = userId;
        // nextInt gives 0 to 899998, the modulo folds that into 0 to 799999, and the offset lifts
        // it to 100000 to 899999. For example, 850000 becomes 50000 and then 150000.
        this.requestId = new Random().nextInt(899999) % 800000 + 100000;
    }


    public static boolean checkConnected(JsonRpcRouter router) {
        return router.connected;
    }

    /**
     * Static entry used by the delayed reconnect task. A setup failure inside connect propagates
     * as SessionConnectException.
     */
    public static void reconnect(JsonRpcRouter router, int timeout) throws SessionConnectException {
        router.connect(timeout);
    }


    /**
     * Shared by the error, disconnect and callback-error paths. Unless the router is disposed, the
     * "token" listener is told through onReady. State becomes DISCONNECTED either way, which makes
     * sendMessage refuse further requests.
     */
    private void handleDisconnect() {
        LogUtil.error(LOG_TAG, "---=== websocket error, rejoin room ");
        if (this.state != State.DISPOSED) {
            this.eventHandlers.get("token").onReady();
        }
        this.state = State.DISCONNECTED;
    }


    /**
     * Only socket setup can fail here, and such failures are wrapped in SessionConnectException.
     * The handshake result arrives later through onConnected or onConnectError. The query passes
     * the token id, and the room name as userNumber, and hostname verification is switched on.
     */
    private void connect(int timeout) throws SessionConnectException {
        String wsUrl;
        LogUtil.info("bjyrtc-JRPCRouter", "SFU Session Connecting");
        try {
            SSLContext sslContext = SSLContext.getDefault();
            String serverUrl = this.sessionInfo.getServerUrl();
            wsUrl = serverUrl + "/?tokenId=" + this.tokenId + "&userNumber=" + this.sessionInfo.getRoomName() + "&version=1.0.0";
            // The query carries the access token, so only the server address is logged.
            LogUtil.info(LOG_TAG, "Connection URI: " + serverUrl);
            this.socket = new WebSocketFactory().setSSLContext(sslContext).setVerifyHostname(true).setConnectionTimeout(timeout).createSocket(wsUrl).addProtocol("rtcat-protocol").addListener(this);
            this.socket.connectAsynchronously();
        } catch (NoSuchAlgorithmException | IOException e) {
            Exception e2 = e;
            LogUtil.error(LOG_TAG, e2.getMessage());
            throw new SessionConnectException(e2);
        }
    }

    /**
     * The socket is disconnected whether or not it is open yet, and set to null, so the next
     * connect builds a fresh one.
     */
    private void closeSocket() {
        WebSocket currentSocket = this.socket;
        if (currentSocket != null) {
            // Listeners are removed before the disconnect, so closing this socket does not call
            // back into onDisconnected or handleDisconnect.
            currentSocket.clearListeners();
            currentSocket.disconnect();
            LogUtil.info(LOG_TAG, "---===  disconnect websocket" + hashCode());
            this.socket = null;
        }
    }

    /**
     * Removes the head of pendingRequests and copies its method and session onto the response,
     * which arrives carrying only an id and a body. Subscribe and unsubscribe responses are
     * delivered with the signal type read from the sent request body, and all others go through
     * handleResponse. The head is removed even when the response is null or the router is
     * disposed, but nothing is delivered then.
     */
    private void processNextRequest(Request request) {
        Request peek = this.pendingRequests.poll();
        if (peek != null) {
            if (peek.getMethod().equals("quit")) {
                return;
            }
            LogUtil.debug(LOG_TAG, "peek method:[" + peek.getMethod() + "], Session:[" + peek.getSession() + "], id:[" + peek.getId() + "]");
            if (request == null || this.state == State.DISPOSED) {
                return;
            }
            request.setMethod(peek.getMethod());
            request.setSession(peek.getSession());
            if ("unsubscribe".equals(request.getMethod())) {
                dispatchResponse(request, MessageParser.getSignalType(peek.getBody()));
            } else if ("subscribe".equals(request.getMethod())) {
                dispatchResponse(request, MessageParser.getSignalType(peek.getBody()));
            } else {
                handleResponse(request);
            }
        }
    }

    private void handleResponse(Request request) {
        dispatchResponse(request, null);
    }

    /**
     * A response tied to a session goes to that SFUSession, through onSignalMessage when a signal
     * type is given and onMessage otherwise; an unknown session drops it. A response without a
     * session, such as the getServers reply, is read for result.servers. Its text is pushed to
     * every session, and each group key is mapped to its array for the "token" listener's
     * onRoomList. A null request reports E503.
     */
    private void dispatchResponse(Request request, String signalType) {
        if (request == null) {
            reportError(ErrorCode.E503);
            return;
        }
        String session = request.getSession();
        if (session != null) {
            SFUSession channel = this.sessions.get(session);
            if (channel != null) {
                if (signalType != null) {
                    channel.onSignalMessage(request.getBody(), request.getMethod(), signalType);
                } else {
                    channel.onMessage(request.getBody(), request.getMethod());
                }
            }
        } else {
            try {
                JSONObject result = request.getBody().getJSONObject("result");
                if (result.has("servers")) {
                    String servers = String.valueOf(result.getString("servers"));
                    for (Map.Entry<String, SFUSession> next : this.sessions.entrySet()) {
                        next.getValue().setServers(servers);
                    }
                    JSONObject serverGroups = result.getJSONObject("servers");
                    new ArrayList<>();
                    Map<String, JSONArray> serverMap = new HashMap<>();
                    Iterator<String> keys = serverGroups.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        serverMap.put(key, serverGroups.getJSONArray(key));
                    }
                    this.eventHandlers.get("token").onRoomList(serverMap);
                }
            } catch (JSONException e) {
                LogUtil.error(LOG_TAG, "Not found servers");
                e.printStackTrace();
            }
        }
    }

    /**
     * A message with neither an id nor a method reaches the session stored under "token" with the
     * method name error.
     */
    private void handleError(JSONObject jSONObject) throws JSONException {
        this.sessions.get("token").onMessage(jSONObject, "error");
    }

    /**
     * Notifications are routed by the session key inside the message. A missing key or an unknown
     * session drops the message.
     */
    private void onMediaChanged(JSONObject jSONObject) {
        SFUSession channel;
        String sessionKey = MessageParser.getSessionKey(jSONObject);
        if (!(sessionKey == null || (channel = this.sessions.get(sessionKey)) == null)) {
            channel.onMessage(jSONObject, "mediaChanged");
        }

    }

    /**
     * Routed the same way as onMediaChanged, delivered with method publisher.
     */
    private void onPublisher(JSONObject jSONObject) {
        SFUSession channel;
        String sessionKey = MessageParser.getSessionKey(jSONObject);
        if (!(sessionKey == null || (channel = this.sessions.get(sessionKey)) == null)) {
            channel.onMessage(jSONObject, "publisher");
        }

    }

    private void onUnpublish(JSONObject jSONObject) throws JSONException {
        SFUSession channel;
        String sessionKey = MessageParser.getSessionKey(jSONObject);
        if (!(sessionKey == null || (channel = this.sessions.get(sessionKey)) == null)) {
            channel.onMessage(jSONObject, "unpublish");
        }

    }

    private synchronized void incrementRequestId() {
        this.requestId++;
    }

    /**
     * A response is handled only when its id equals the id at the queue head; otherwise it waits
     * in bufferedRequests. After a match, the loop keeps delivering buffered responses while each
     * one matches the new head. With 100001 and 100002 pending, a reply to 100002 is buffered
     * first. The reply to 100001 is then processed, and 100002 follows from the buffer. With
     * nothing pending, the response is dropped.
     */
    private void enqueueResponse(Request request) {
        if (request != null) {
            Request peek = this.pendingRequests.peek();
            if (peek != null) {
                if (peek.getId().equals(request.getId())) {
                    ConcurrentLinkedQueue<Request> queue = this.pendingRequests;
                    if (queue != null && !queue.isEmpty()) {
                        processNextRequest(request);
                        // Deliver responses that arrived early, as long as they match the head of the queue.
                        while (!this.bufferedRequests.isEmpty() && !this.pendingRequests.isEmpty() && this.bufferedRequests.containsKey(Request.idOf(this.pendingRequests.peek()))) {
                            Request head = this.pendingRequests.peek();
                            String id = head.getId();
                            processNextRequest(this.bufferedRequests.get(id));
                            this.bufferedRequests.remove(id);
                        }
                    }
                } else {
                    this.bufferedRequests.put(Request.idOf(request), request);
                }
            }
        }
    }

    /**
     * The reconnecting flag makes every call after the first one only log. After 5000 ms on the
     * main looper, the task checks connected. If the socket is still not connected, it disposes
     * the router, dropping queues, sessions and the socket, and then connects again with a 3000 ms
     * timeout.
     */
    private void scheduleReconnect() {
        if (this.reconnecting) {
            LogUtil.warn(LOG_TAG, "Reconnecting, discard repeat reconnect action.");
            return;
        }
        this.reconnecting = true;
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!JsonRpcRouter.checkConnected(JsonRpcRouter.this)) {
                    JsonRpcRouter.this.dispose();
                    try {
                        JsonRpcRouter.reconnect(JsonRpcRouter.this, 3000);
                    } catch (SessionConnectException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, 5000);
    }

    @Override
    public void onThreadStarted(WebSocket webSocket, ThreadType threadType, Thread thread) {
        LogUtil.info(LOG_TAG, "[JRPCRouter] onTreadStarted");
    }

    @Override
    public void onSendingHandshake(WebSocket webSocket, String requestLine, List<String[]> headers) {
        LogUtil.warn(LOG_TAG, "[JRPCRouter] onSendingHandshake");
    }

    @Override
    public void onFrameUnsent(WebSocket webSocket, WebSocketFrame frame) {
        Log.w(LOG_TAG, "[JRPCRouter] onFrameUnsent");
    }

    @Override
    public void onBinaryFrame(WebSocket webSocket, WebSocketFrame frame) {
    }

    @Override
    public void onBinaryMessage(WebSocket webSocket, byte[] data) {
        LogUtil.info(LOG_TAG, "[JRPCRouter] onBianyMessage");
    }

    @Override
    public void onThreadStopping(WebSocket webSocket, ThreadType threadType, Thread thread) {
        LogUtil.warn(LOG_TAG, "[JRPCRouter] onThreadStopping " + threadType.name());
    }

    @Override
    public void onCloseFrame(WebSocket webSocket, WebSocketFrame frame) {
    }

    @Override
    public void onUnexpectedError(WebSocket webSocket, WebSocketException exception) {
        LogUtil.error(LOG_TAG, "[JRPCRouter] unexpected ws error:" + exception.getError());
    }

    @Override
    public void onStateChanged(WebSocket webSocket, WebSocketState newState) {
        LogUtil.info(LOG_TAG, "[JRPCRouter] Signaling Websocket State Changed To: " + newState.toString());
    }

    /**
     * Any socket error is treated as a disconnect.
     */
    @Override
    public void onError(WebSocket webSocket, WebSocketException exception) {
        LogUtil.error(LOG_TAG, "[JRPCRouter] ##### Websocket error, reason code: " + exception.getError());
        handleDisconnect();
    }

    /**
     * Frames are ignored until onConnected has set connected, and whenever state is DISPOSED. A
     * message without an id is a server notification routed by its method. A message lacking both
     * id and method goes to handleError. A message with an id is a response and goes through
     * enqueueResponse to keep its order.
     */
    @Override
    public void onTextMessage(WebSocket webSocket, String text) throws Exception {
        JSONObject jSONObject;
        LogUtil.info(LOG_TAG, hashCode() + " --> Receive message: " + text);
        if (this.connected && this.state != State.DISPOSED && (jSONObject = new JSONObject(text)) != null) {
            if (!jSONObject.has("id")) {
                String method = MessageParser.getMethod(jSONObject);
                if (method != null) {
                    if (method.equals("publisher")) {
                        onPublisher(jSONObject);
                    } else if (method.equals("unpublish")) {
                        onUnpublish(jSONObject);
                    } else if (method.equals("mediaChanged")) {
                        onMediaChanged(jSONObject);
                    } else if (method.equals("kickout")) {
                        LogUtil.error(LOG_TAG, " Message kickout occured, rejoin join ·room in 5 seconds.");
                        // A kickout reaches the "token" listener's onUserJoined with the message's
                        // session key.
                        SignalingListener kickoutHandler = this.eventHandlers.get("token");
                        if (kickoutHandler != null) {
                            String sessionKey = MessageParser.getSessionKey(jSONObject);
                            kickoutHandler.onUserJoined(sessionKey);
                        }
                    } else if (method.equals("join")) {
                        LogUtil.verbose(LOG_TAG, "Receive join notification message");
                    }
                } else {
                    handleError(jSONObject);
                }
            } else {
                String id = MessageParser.getId(jSONObject);
                enqueueResponse(new Request(id, jSONObject));
            }
        }
    }

    @Override
    public void onThreadCreated(WebSocket webSocket, ThreadType threadType, Thread thread) {
        LogUtil.info(LOG_TAG, "[JRPCRouter] onTreadCreate");
    }

    @Override
    public void onTextMessage(WebSocket webSocket, byte[] data) {
        LogUtil.info(LOG_TAG, "[JRPCRouter] onTextMessage byte[] data");
    }

    @Override
    public void onTextMessageError(WebSocket webSocket, WebSocketException exception, byte[] data) {
        LogUtil.warn(LOG_TAG, "[JRPCRouter] onTextMessageError");
    }

    /**
     * connected is cleared first, so the delayed reconnect check and onTextMessage treat the
     * socket as gone.
     */
    @Override
    public void onDisconnected(WebSocket webSocket, WebSocketFrame closeFrame, WebSocketFrame peerCloseFrame, boolean remote) {
        LogUtil.warn(LOG_TAG, "[JRPCRouter] disconnected");
        this.connected = false;
        handleDisconnect();
    }

    @Override
    public void onSendError(WebSocket webSocket, WebSocketException exception, WebSocketFrame frame) {
        LogUtil.warn(LOG_TAG, "[JRPCRouter] onSendError");
    }

    /**
     * After listeners are notified, the error is rethrown to the socket library as
     * SessionConnectException.
     */
    @Override
    public void handleCallbackError(WebSocket webSocket, Throwable error) throws Exception {
        LogUtil.error(LOG_TAG, "Signaling Server Error: " + error.getMessage());
        handleDisconnect();
        throw new SessionConnectException(error.getMessage());
    }

    @Override
    public void onFrameError(WebSocket webSocket, WebSocketException exception, WebSocketFrame frame) {
        LogUtil.error(LOG_TAG, "[JRPCRouter] onFrameError:" + exception.getError());
    }

    @Override
    public void onContinuationFrame(WebSocket webSocket, WebSocketFrame frame) {
    }

    @Override
    public void onFrame(WebSocket webSocket, WebSocketFrame frame) {
    }

    /**
     * State must be CONNECTED before the getServers request below, because sendMessage rejects
     * anything sent in any other state. Each session's listener, found under the same key, gets
     * onDisconnected before that session calls join.
     */
    @Override
    public void onConnected(WebSocket webSocket, Map<String, List<String>> headers) {
        LogUtil.info(LOG_TAG, "[JRPCRouter] Signaling Server Connected");
        this.connected = true;
        this.state = State.CONNECTED;
        for (Map.Entry<String, SFUSession> next : this.sessions.entrySet()) {
            SFUSession value = next.getValue();
            this.eventHandlers.get(next.getKey()).onDisconnected();
            value.join();
        }
        sendMessage("getServers", null, null);
    }

    @Override
    public void onFrameSent(WebSocket webSocket, WebSocketFrame frame) {
    }

    @Override
    public void onPingFrame(WebSocket webSocket, WebSocketFrame frame) {
    }

    /**
     * The failed socket is disconnected, and E50002 is reported to the "token" listener.
     */
    @Override
    public void onConnectError(WebSocket webSocket, WebSocketException exception) {
        LogUtil.error(LOG_TAG, "[JRPCRouter] connect error: " + exception.getMessage());
        if (webSocket != null) {
            webSocket.disconnect();
        }
        reportError(ErrorCode.E50002);
    }

    @Override
    public void onMessageDecompressionError(WebSocket webSocket, WebSocketException exception, byte[] data) {
        LogUtil.warn(LOG_TAG, "[JRPCRouter] onMessageDecompressionError");
    }

    @Override
    public void onMessageError(WebSocket webSocket, WebSocketException exception, List<WebSocketFrame> frames) {
        LogUtil.error(LOG_TAG, "[JRPCRounter] onMessageError:" + exception.getError());
    }

    @Override
    public void onPongFrame(WebSocket webSocket, WebSocketFrame frame) {
    }

    @Override
    public void onSendingFrame(WebSocket webSocket, WebSocketFrame frame) {
    }

    @Override
    public void onTextFrame(WebSocket webSocket, WebSocketFrame frame) {
    }

    /**
     * INIT lasts until the first onConnected. CONNECTED allows sending, and DISCONNECTED follows a
     * socket loss. DISPOSED stops message handling and response delivery.
     */
    public enum State {
        INIT,
        CONNECTED,
        DISPOSED,
        DISCONNECTED
    }

    /**
     * Queues are cleared and state is set to DISPOSED before sessions and the socket are torn
     * down, so replies still in flight are dropped. The router can connect again afterwards, as
     * scheduleReconnect does, but only configure adds sessions.
     */
    public void dispose() {
        this.pendingRequests.clear();
        this.bufferedRequests.clear();
        this.state = State.DISPOSED;
        for (Map.Entry<String, SFUSession> next : this.sessions.entrySet()) {
            next.getValue().dispose();
        }
        this.sessions.clear();
        closeSocket();
        LogUtil.info(LOG_TAG, "---=== JRPCRouter dispose done.");
    }

    /**
     * Returns the live map itself, so callers see later additions and the clear in dispose.
     */
    public HashMap<String, SFUSession> getSessions() {
        return this.sessions;
    }

    /**
     * Listeners must be registered with setEventHandler before this call, because each new session
     * takes its observer from eventHandlers here. For each token kind present with a non-empty
     * value, a session is created and stored under its token name. A connect then starts; its
     * failure is only printed. userId must parse as an integer.
     */
    public void configure(Map<String, Object> tokens, RtcConfig sessionInfo, int timeout, LivePlayer callback, String roomId) {
        this.roomId = roomId;
        this.sessionInfo = sessionInfo;
        this.callback = callback;
        for (String tokenName : SessionTokens.TOKEN_KEYS) {
            if (tokens != null && tokens.get(tokenName) != null) {
                String value = String.valueOf(tokens.get(tokenName));
                if (value == null || !value.isEmpty()) {
                    LogUtil.verbose(LOG_TAG, "Found token: " + tokenName);
                    // With userId 1000, token keeps 1000, token2 gets 1001 and screen_token gets
                    // 1003. Names not matched below keep the base id.
                    int id = Integer.valueOf(this.userId).intValue();
                    // Each token kind gets its own user number offset from the base user id.
                    if (tokenName.compareToIgnoreCase("token2") == 0) {
                        id++;
                    } else if (tokenName.compareToIgnoreCase("file_token") == 0) {
                        id += 2;
                    } else if (tokenName.compareToIgnoreCase("screen_token") == 0) {
                        id += 3;
                    } else if (tokenName.compareToIgnoreCase("screen_token2") == 0) {
                        id += 4;
                    } else if (tokenName.compareToIgnoreCase("file_token2") == 0) {
                        id += 5;
                    }
                    SFUSession session = new SFUSession(value, String.valueOf(id), sessionInfo, callback);
                    session.setSessionType(SessionTokens.parseSessionType(tokenName));
                    LogUtil.debug(LOG_TAG, "add sessionObserver," + String.valueOf(this.eventHandlers.get(tokenName)) == null ? "null" : this.eventHandlers.toString());
                    session.setObserver(this.eventHandlers.get(tokenName));
                    session.setSessionId(roomId);
                    session.setSessionObserver(this);
                    this.sessions.put(tokenName, session);
                }
            }
        }
        try {
            connect(timeout);
        } catch (SessionConnectException e) {
            e.printStackTrace();
        }

    }

    public boolean isConnected() {
        return this.connected;
    }

    /**
     * Codes without a target go to the "token" listener.
     */
    public void reportError(ErrorCode code) {
        reportErrorTo(code, null);

    }

    /**
     * Pairs a request id with its JSON body. sendMessage fills in method and session for outgoing
     * requests, and processNextRequest copies them onto responses.
     */
    public class Request {
        private JSONObject body;
        private String id;
        private String method;
        private String session;

        public Request(String id, JSONObject body) {
            this.id = id;
            this.body = body;
        }

        public static String idOf(Request request) {
            return request.id;
        }

        public JSONObject getBody() {
            return this.body;
        }

        public String getId() {
            return this.id;
        }

        public String getMethod() {
            return this.method;
        }

        public String getSession() {
            return this.session;
        }

        public void setBody(JSONObject body) {
            this.body = body;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setMethod(String method) {
            this.method = method;
        }

        public void setSession(String data) {
            this.session = data;
        }
    }

    /**
     * A null name sends the code to the listener under "token"; any other name sends it to the
     * listener registered under that name.
     */
    public void reportErrorTo(ErrorCode code, String name) {
        if (name == null) {
            eventHandlers.get("token").onStatus(code);
        } else {
            eventHandlers.get(name).onStatus(code);
        }
    }

    /**
     * Synchronized so the id used, the queue order and the send order stay consistent. Requests
     * other than quit are queued with their method and session, so a later response with the same
     * id can be routed; quit is sent but never queued. The id advances only when a body was built.
     */
    public synchronized void sendMessage(String jsonObject, JSONObject body, String sessionID) {
        if (state != State.CONNECTED) {
            LogUtil.error(LOG_TAG, "JRPCRouter is not in status of CONNECTED, reject Message [" + body.toString() + "]");
            return;
        }
        if (socket != null) {

            JSONObject sendBody = MessageParser.buildRequest(requestId, jsonObject,
                    body, userId, roomId, sessionID);

            if(!jsonObject.equals("quit")){
                Request sendRequest = new Request(String.valueOf(requestId), sendBody);
                sendRequest.setSession(sessionID);
                sendRequest.setMethod(jsonObject);
                pendingRequests.add(sendRequest);
            }

            if(sendBody != null) {
                incrementRequestId();
                LogUtil.info(LOG_TAG,hashCode() + " <-- Sending message and the content message is"  + sendBody.toString());
                socket.sendText(sendBody.toString());
            }

        }
    }

    /**
     * Registering again under the same name replaces the previous listener.
     */
    public void setEventHandler(SignalingListener observer, String tokenKey) {
        LogUtil.debug("bjyrtc-JRPCRouter", "in set Event handler, the observer is null ? " + observer + " and the name is " + tokenKey);
        this.eventHandlers.put(tokenKey, observer);
    }
}
