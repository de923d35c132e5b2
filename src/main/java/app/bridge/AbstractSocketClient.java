package app.bridge;

import logging.LogReporter;

import app.util.GsonUtils;
import app.util.LivePlayerLog;

import app.classroom.model.BaseModel;
import app.classroom.model.ChatServer;
import app.classroom.model.MediaModel;

import websocket.SocketConnection;
import websocket.WebSocketClient;
import websocket.SocketListener;

import net.garrobex.CachedHttpClient;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import com.google.gson.JsonObject;

import websocket.WebSocketMessage;

public abstract class AbstractSocketClient implements SocketListener {

    /**
     * Keyed by message type, so a type holds at most one entry and registering the same type again
     * replaces the earlier callback.
     */
    public ConcurrentHashMap<String, ListenerEntry> listeners = new ConcurrentHashMap<>();

    /**
     * Always a private copy once setEndpoints has run, and never null after construction; it is
     * empty when no endpoints were given.
     */
    public List<ChatServer> endpoints;


    public static final String MESSAGE_TYPE = "message_type";

    /**
     * Index into endpoints of the server in use; -1 means none is chosen and getCurrentUrl falls
     * back to the socket's URL.
     */
    public int endpointIndex = -1;

    /**
     * In this class it is only reset, in resetConnectionState, together with endpointIndex.
     */
    public int retryCount = 0;
    /**
     * Web socket implementation
     */
    public SocketConnection socket;


    public abstract String getLogTag();

    public SocketConnection.State getSocketState() {
        return socket.getState();
    }

    /**
     * 心跳和在线人数变化以外的消息类型返回 true
     */
    public boolean isBusinessType(String messageType) {
        return !"heart_beat".equals(messageType) && !"user_count_change".equals(messageType);
    }


    public AbstractSocketClient() {
        this(null);
    }


    public AbstractSocketClient(String url) {
        this(url, 0);
    }

    public AbstractSocketClient(String url, int port) {
        this(url, port, null);
    }

    public AbstractSocketClient(String url, List<ChatServer> endpoints) {
        this(url, 0, endpoints);
    }

    public AbstractSocketClient(String url, int port, List<ChatServer> endpoints) {
        CachedHttpClient client = new CachedHttpClient.Builder().setTrustAllCerts(false).setPingInterval(10).build();
        socket = new SocketConnection(url, client);
        socket.setListener(this);
        if (port == 0) {
            socket.setUrl("wss://" + url);
        } else {
            socket.setUrl("wss://" + url + ":" + port);
        }
        // Socket-level logging follows the player's debug flag: Info when it is on, None
        // otherwise.
        socket.setLogLevel(LivePlayerLog.debugEnabled ? SocketConnection.LogLevel.Info : SocketConnection.LogLevel.None);
        // Also sets endpointIndex to -1, so a new client starts on the URL built above.
        setEndpoints(endpoints);
    }

    /**
     * 按消息类型注册回调，收到的消息会解析为 clazz 对应的模型
     *
     * @param clazz
     * @param listener
     * @param messageType
     * @param <T>
     */
    public <T> void registerListener(Class<T> clazz, MessageCallback<T> listener, String messageType) {
        // Stores the raw class and callback so onMessage can deserialize into clazz and call back
        // without generic type information at run time.
        ListenerEntry entry = new ListenerEntry();
        entry.messageType = messageType;
        entry.modelClass = clazz;
        entry.callback = listener;
        listeners.put(messageType, entry);
    }

    /**
     * Removing a type that is not registered does nothing; later messages of a removed type are
     * dropped by onMessage.
     */
    public <T> void unregisterListener(String messageType) {
        listeners.remove(messageType);
    }

    /**
     * Untyped holder pairing a message type with its model class and callback; a null modelClass
     * makes onMessage stop right after logging.
     */
    public static class ListenerEntry {
        public String messageType;
        public Class modelClass;
        public MessageCallback callback;
    }

    public interface MessageCallback<T> {
        void onMessage(T model);

        void onError(Exception e);
    }

    public void resetConnectionState() {
        // Back to the initial state: no endpoint chosen and zero retries, so the next connect uses
        // the socket's own URL until endpointIndex is set again.
        endpointIndex = -1;
        retryCount = 0;
    }

    /**
     * Send text message
     *
     * @param message text message
     */
    public void sendText(String message) {
        socket.sendText(message);
    }

    /**
     * Set the server endpoint
     *
     * @param serverUrl server url
     */
    public void setUrl(String serverUrl) {
        socket.setUrl(serverUrl);
    }

    /**
     * Set the server endpoint
     *
     * @param serverUrl server url
     * @param port      port number
     */
    public void setUrlWithPort(String serverUrl, int port) {
        if (serverUrl.contains(":")) {
            //认为端口已经指定
            socket.setUrl("wss://" + serverUrl);
        } else {
            socket.setUrl("wss://" + serverUrl + ":"+ port);
        }
    }
    @Override
    public void onDisconnected(WebSocketClient webSocket) {
        socket.disconnect();
    }
    public void sendAck(String id) {
        socket.sendAck(id);
    }

    /**
     * Copies the list, so later changes by the caller do not reach this client; null becomes an
     * empty list. The index goes back to -1 because the old index may not fit the new list.
     */
    public void setEndpoints(List<ChatServer> endpoints){
        if (endpoints != null) {
            this.endpoints = new ArrayList<>(endpoints);
        } else {
            this.endpoints = new ArrayList<>();
        }
        endpointIndex = -1;
    }
    /**
     * Get the server url
     */
    public String getCurrentUrl() {
        if (endpoints.size() == 0 || endpointIndex < 0) {
            return socket.getUrl();
        } else {
            return endpoints.get(endpointIndex).alias;
        }
    }
    public void connect() {
        // The URL is set before connect() so that a changed endpointIndex takes effect on this
        // attempt.
        socket.setUrl(getCurrentUrl());
        socket.connect();
        LogReporter.getInstance().info(getLogTag() + " connect " + getCurrentUrl());
    }
    public void close() {
        socket.disconnect();
    }

    /**
     * Closes the socket and drops every registered message callback.
     */
    public void release() {
        // Clearing first means onMessage finds no entry and drops any message delivered after this
        // point.
        listeners.clear();
        close();
    }

    @Override
    public void onMessage(WebSocketClient webSocket, String message) {
        JsonObject jsonObject = GsonUtils.parseJsonObject(message);
        // Each message is read as a JSON object whose string field message_type selects the
        // listener.
        String messageType = jsonObject.get(MESSAGE_TYPE).getAsString();
        ListenerEntry entry = listeners.get(messageType);
        // Messages with no registered listener are dropped before any logging.
        if (entry == null) {
            return;
        }
        //心跳等非业务消息不记录日志
        if (isBusinessType(messageType)){
            LogReporter.getInstance().debug(getLogTag() + " 接收消息: " + GsonUtils.toJsonString(jsonObject));
        }
        if (entry.modelClass == null) {
            return;
        }
        BaseModel model;
        // MediaModel is not deserialized: it receives the whole parsed object in its data field.
        // Every other class is built by Gson and must extend BaseModel for the cast to hold.
        if (MediaModel.class.equals(entry.modelClass)) {
            model = new MediaModel();
            ((MediaModel) model).data = jsonObject;
        } else {
            model = (BaseModel) GsonUtils.fromJsonElement(jsonObject, entry.modelClass);
        }
        // An entry with a null callback still has its model built, but nothing is notified.
        if (entry.callback != null) {
            entry.callback.onMessage(model);
        }
    }

    @Override
    public void onSendFailure(WebSocketClient webSocket, WebSocketMessage event) {
    }


    @Override
    public void onStateChanged(WebSocketClient webSocket, WebSocketClient.State state) {

    }

    @Override
    public void onConnected(WebSocketClient webSocket) {
    }

    @Override
    public void onFailure(WebSocketClient webSocket, Throwable response) {
        // The failure is written to both the player log and the reporter; no reconnect is started
        // here.
        LivePlayerLog.logText(""+response.getMessage());
        LogReporter.getInstance().warn(getLogTag() + " ws 发送消息失败： " + response.getMessage());
    }

}
