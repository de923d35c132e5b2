/*
 * Keeps one OkHttp text socket with a send queue in front of it. connect opens a socket with a new
 * SocketCallback and marks that callback as current. Each callback event is acted on only while
 * its callback is still current, so a socket that was disconnected or replaced can no longer
 * change the state or reach the listener. send appends to the shared queue, and flush drains it
 * head first while the state is Connected, stopping at the first frame the socket refuses.
 */
package websocket;

import android.util.Log;

import net.garrobex.CachedHttpClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * Text WebSocket over OkHttp. Frames sent while the socket is not connected wait in the message
 * queue and go out, in queue order, as soon as the connection opens.
 */
public class WebSocketClient {

    public enum State {
        Offline,
        Connecting,
        Connected
    }

    public enum LogLevel {
        None,
        Info
    }

    private String url;
    private final CachedHttpClient httpClient;
    private SocketListener listener;
    /**
     * Volatile because it is written under the object lock and in the socket callbacks, and read
     * without the lock by send and getState.
     */
    private volatile State state = State.Offline;
    private LogLevel logLevel = LogLevel.None;
    private String name = "WebSocketClient";
    private volatile WebSocket webSocket;
    private volatile SocketCallback currentCallback;
    /**
     * Also handed out by getMessageQueue, so entries can change outside flush's lock.
     */
    private final List<WebSocketMessage> messageQueue = Collections.synchronizedList(new ArrayList<WebSocketMessage>());

    public WebSocketClient(String url, CachedHttpClient httpClient) {
        this.url = url;
        this.httpClient = httpClient;
    }

    public void setListener(SocketListener listener) {
        this.listener = listener;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public State getState() {
        return state;
    }

    public void setLogLevel(LogLevel logLevel) {
        this.logLevel = logLevel;
    }

    /**
     * Names this socket in its log lines.
     */
    public void sendAck(String name) {
        this.name = name;
    }

    public List<WebSocketMessage> getMessageQueue() {
        return messageQueue;
    }

    /**
     * Opens the connection to the current url; an open or opening socket is left as it is.
     */
    public synchronized void connect() {
        // Connecting and Connected both return here, so repeated calls open at most one socket.
        // The url is read only here, so setUrl takes effect at the next connect from Offline.
        if (state != State.Offline) {
            return;
        }
        setState(State.Connecting);
        Request request = new Request.Builder().url(url).build();
        SocketCallback callback = new SocketCallback();
        // Set before newWebSocket so that this socket's events pass the identity check in the
        // callback.
        currentCallback = callback;
        webSocket = httpClient.getClient().newWebSocket(request, callback);
    }

    /**
     * Closes the connection. Frames still queued are kept for the next connect.
     */
    public synchronized void disconnect() {
        WebSocket socket = webSocket;
        // Both fields are cleared before close so that the closed socket's onClosed or onFailure
        // fails the identity check and fires no second Offline change and no onDisconnected.
        webSocket = null;
        currentCallback = null;
        if (socket != null) {
            socket.close(1000, null);
        }
        if (state != State.Offline) {
            setState(State.Offline);
        }
    }

    public void sendText(String text) {
        send(text);
    }

    public void sendMessage(String text) {
        send(text);
    }

    /**
     * Queues the frame and flushes the queue when connected.
     */
    public void send(String text) {
        messageQueue.add(new WebSocketMessage(text));
        // flush checks the state again under the lock; if the connection drops first, the frame
        // waits in the queue for the next onOpen.
        if (state == State.Connected) {
            flush();
        }
    }

    private synchronized void flush() {
        while (state == State.Connected && !messageQueue.isEmpty()) {
            WebSocketMessage message;
            try {
                message = messageQueue.get(0);
            } catch (IndexOutOfBoundsException e) {
                return;
            }
            WebSocket socket = webSocket;
            // The head leaves the queue only after the socket accepts it, so frames keep their
            // order: with A and B queued and B refused, A is gone and B stays first.
            if (socket != null && socket.send(message.getMessage())) {
                messageQueue.remove(message);
                if (logLevel == LogLevel.Info) {
                    Log.i(name, "send " + message.getMessage());
                }
            } else {
                if (listener != null) {
                    listener.onSendFailure(this, message);
                }
                // Stops at the first refusal to keep the order; the next send while Connected, or
                // the next onOpen, tries again.
                return;
            }
        }
    }

    private void setState(State state) {
        this.state = state;
        if (listener != null) {
            listener.onStateChanged(this, state);
        }
    }

    private class SocketCallback extends WebSocketListener {
        @Override
        public void onOpen(WebSocket socket, Response response) {
            // Example: connect, disconnect, connect; a late onOpen from the first socket finds the
            // second callback current and is dropped.
            if (this != currentCallback) {
                return;
            }
            webSocket = socket;
            // Set before flush runs, because flush's loop runs only while the state is Connected.
            setState(State.Connected);
            if (listener != null) {
                listener.onConnected(WebSocketClient.this);
            }
            flush();
        }

        @Override
        public void onMessage(WebSocket socket, String text) {
            if (this != currentCallback) {
                return;
            }
            if (logLevel == LogLevel.Info) {
                Log.i(name, "receive " + text);
            }
            if (listener != null) {
                listener.onMessage(WebSocketClient.this, text);
            }
        }

        @Override
        public void onClosing(WebSocket socket, int code, String reason) {
            // Sends the peer's close code and reason back to finish the closing handshake, after
            // which OkHttp calls onClosed. It skips the identity check, so a replaced socket still
            // completes its close.
            socket.close(code, reason);
        }

        @Override
        public void onClosed(WebSocket socket, int code, String reason) {
            if (this != currentCallback) {
                return;
            }
            webSocket = null;
            currentCallback = null;
            setState(State.Offline);
            if (listener != null) {
                listener.onDisconnected(WebSocketClient.this);
            }
        }

        @Override
        public void onFailure(WebSocket socket, Throwable t, Response response) {
            if (this != currentCallback) {
                return;
            }
            webSocket = null;
            currentCallback = null;
            setState(State.Offline);
            if (listener != null) {
                listener.onFailure(WebSocketClient.this, t);
            }
        }
    }
}
