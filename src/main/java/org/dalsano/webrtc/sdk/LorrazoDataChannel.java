package org.dalsano.webrtc.sdk;

import android.content.Context;

import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketAdapter;
import com.neovisionaries.ws.client.WebSocketException;
import com.neovisionaries.ws.client.WebSocketFactory;
import com.neovisionaries.ws.client.WebSocketFrame;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

import app.rtc.error.LogUtil;
import rtc.monitor.ReportTimer;

/**
 * The channel of the action and statistics reports to the collection server: a WebSocket opened
 * with the channel key. Reports are queued and go out with each heartbeat of the ReportTimer;
 * reports made while the socket is down wait for the next connection.
 */
public class LorrazoDataChannel implements ReportTimer.Flushable {
    private static final String TAG = "LorrazoDataChannel";
    private static final int CONNECT_TIMEOUT_MS = 5000;
    private static final int MAX_PENDING = 500;

    private final String serverUrl;
    private final String key;
    private final Context context;
    private final ConcurrentLinkedQueue<String> pending = new ConcurrentLinkedQueue<>();
    private volatile WebSocket socket;
    private volatile boolean open;

    private LorrazoDataChannel(String serverUrl, String key, Context context) {
        this.serverUrl = serverUrl;
        this.key = key;
        this.context = context;
    }

    /**
     * Creates the channel to the server for the key; open() opens it.
     */
    public static LorrazoDataChannel create(String serverUrl, String key, Context context) {
        return new LorrazoDataChannel(serverUrl, key, context);
    }

    /**
     * Releases the channel; closes it first when it is still open.
     */
    public static void destroy(LorrazoDataChannel channel) {
        if (channel != null) {
            channel.close();
            channel.pending.clear();
        }
    }

    /**
     * Opens the channel: connects in the background and starts flushing with the heartbeat.
     */
    public void open() {
        if (open) {
            return;
        }
        open = true;
        ReportTimer.register(this);
        connect();
    }

    /**
     * Closes the channel after sending what is queued.
     */
    public void close() {
        if (!open) {
            return;
        }
        flush();
        open = false;
        ReportTimer.unregister(this);
        WebSocket s = socket;
        socket = null;
        if (s != null) {
            s.disconnect();
        }
    }

    /**
     * Queues one report; the oldest are dropped beyond 500 waiting reports.
     */
    public void queueReport(String report) {
        if (report == null) {
            return;
        }
        pending.add(report);
        while (pending.size() > MAX_PENDING) {
            pending.poll();
        }
    }

    @Override
    public void flush() {
        WebSocket s = socket;
        if (s == null || !s.isOpen()) {
            if (open && s == null) {
                connect();
            }
            return;
        }
        String report;
        while ((report = pending.poll()) != null) {
            s.sendText(report);
        }
    }

    private void connect() {
        if (serverUrl == null || serverUrl.isEmpty()) {
            LogUtil.warn(TAG, "No collection server, reports are kept until one is given");
            return;
        }
        try {
            String url = serverUrl + (serverUrl.contains("?") ? "&" : "?") + "key=" + key;
            WebSocket s = new WebSocketFactory().setConnectionTimeout(CONNECT_TIMEOUT_MS).createSocket(url);
            s.addListener(new WebSocketAdapter() {
                @Override
                public void onConnected(WebSocket websocket, Map<String, List<String>> headers) {
                    LogUtil.info(TAG, "connected to collection server");
                }

                @Override
                public void onConnectError(WebSocket websocket, WebSocketException exception) {
                    LogUtil.warn(TAG, "connect failed: " + exception.getMessage());
                    if (socket == websocket) {
                        socket = null;
                    }
                }

                @Override
                public void onDisconnected(WebSocket websocket, WebSocketFrame serverCloseFrame,
                                           WebSocketFrame clientCloseFrame, boolean closedByServer) {
                    if (socket == websocket) {
                        socket = null;
                    }
                }
            });
            socket = s;
            s.connectAsynchronously();
        } catch (IOException | IllegalArgumentException e) {
            LogUtil.warn(TAG, "cannot open " + serverUrl + ": " + e.getMessage());
            socket = null;
        }
    }
}
