/*
 * start opens one WebSocket asynchronously. Each report call becomes a JSON record that is queued,
 * and the queue is sent whenever it can be, and again once the socket connects. Records given
 * before start or after stop are dropped. stop clears the queue and disconnects, and start may
 * then connect again. If the connection fails, records keep queuing under the cap until stop, and
 * nothing in this class retries.
 */
package rtc.stats;

import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketAdapter;
import com.neovisionaries.ws.client.WebSocketException;
import com.neovisionaries.ws.client.WebSocketFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

import app.rtc.LogUtil;

/**
 * Sends the peer connections' logs (dynamic stats, events, calls, errors) to the RTC log server
 * over a WebSocket. Records made before the socket is open wait in a queue; the queue keeps at most
 * MAX_PENDING records.
 */
public class PeerLogReporter {
    private static final String TAG = "PeerLogReporter";
    private static final int MAX_PENDING = 200;
    private static final int CONNECT_TIMEOUT_MS = 5000;

    private final ServerInfo info;
    private final ConcurrentLinkedQueue<String> pending = new ConcurrentLinkedQueue<>();
    private volatile WebSocket socket;
    private volatile boolean started;

    public PeerLogReporter(ServerInfo info) {
        this.info = info;
    }

    /**
     * Connects to the first log server.
     */
    public synchronized void start() {
        // A second start while running does nothing, so each start-stop cycle has at most one
        // socket.
        if (started) {
            return;
        }
        started = true;
        // Only the first entry of logServerUrls is used, and the identity and signing values are
        // appended as query parameters exactly as they are.
        String url = info.logServerUrls.get(0) + "/?roomId=" + info.roomId + "&userId=" + info.userId
                + "&appId=" + info.appId + "&sign=" + info.sign + "&nonce=" + info.nonce;
        try {
            socket = new WebSocketFactory().setConnectionTimeout(CONNECT_TIMEOUT_MS).createSocket(url)
                    .addListener(new WebSocketAdapter() {
                        @Override
                        public void onConnected(WebSocket websocket, Map<String, List<String>> headers) {
                            // Sends whatever report queued while the socket was still connecting.
                            flush();
                        }

                        @Override
                        public void onConnectError(WebSocket websocket, WebSocketException exception) {
                            LogUtil.warn(TAG, "log server not reachable: " + exception.getMessage());
                        }
                    });
            socket.connectAsynchronously();
        } catch (IOException e) {
            LogUtil.warn(TAG, "cannot create log socket: " + e.getMessage());
        }
    }

    /**
     * Queues one record and sends what is queued when the socket is open.
     */
    public void report(SessionTokens.LogType logType, List<?> list, String json, String extra) {
        if (!started) {
            return;
        }
        JSONObject record = new JSONObject();
        try {
            // type is the enum constant's name and ts is the wall-clock time in ms. list holds
            // each item as String.valueOf text, so a null item becomes "null". data carries json
            // as a string, not as a nested object.
            record.put("type", logType.name());
            record.put("ts", System.currentTimeMillis());
            if (list != null) {
                JSONArray items = new JSONArray();
                for (Object item : list) {
                    items.put(String.valueOf(item));
                }
                record.put("list", items);
            }
            if (json != null) {
                record.put("data", json);
            }
            if (extra != null) {
                record.put("extra", extra);
            }
        } catch (JSONException e) {
            // A record that cannot be built is dropped without being logged.
            return;
        }
        pending.add(record.toString());
        // Removes from the head, so the oldest records go first; with 201 records queued, one poll
        // leaves the newest 200.
        while (pending.size() > MAX_PENDING) {
            pending.poll();
        }
        flush();
    }

    public synchronized void stop() {
        started = false;
        // Queued records are discarded, not sent. socket is set to null before the disconnect so
        // that a concurrent flush sees null and returns.
        pending.clear();
        WebSocket current = socket;
        socket = null;
        if (current != null) {
            current.disconnect();
        }
    }

    private void flush() {
        WebSocket current = socket;
        // Leaves the records queued until the socket is open. poll hands each record to only one
        // caller, even when report and the connect callback flush at the same time.
        if (current == null || !current.isOpen()) {
            return;
        }
        String record;
        while ((record = pending.poll()) != null) {
            current.sendText(record);
        }
    }
}
