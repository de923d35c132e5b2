package websocket;

import net.garrobex.CachedHttpClient;

/**
 * The socket that AbstractSocketClient owns: a WebSocketClient on the client's OkHttp settings
 * (TLS, timeouts, ping interval).
 */
public class SocketConnection extends WebSocketClient {

    public SocketConnection(String url, CachedHttpClient httpClient) {
        super(url, httpClient);
    }
}
