/*
 * Bundles the room, user, app and signing details with the list of log server addresses.
 */
package rtc.stats;

import java.util.ArrayList;

public class ServerInfo {
    public ArrayList<String> logServerUrls;
    public String roomId;
    public String userId;
    public String appId;
    public String sign;
    public String nonce;

    public ServerInfo(ArrayList<String> logServerUrls, String roomId, String userId, String appId, String sign, String nonce) {
        this.logServerUrls = logServerUrls;
        this.roomId = roomId;
        this.userId = userId;
        this.appId = appId;
        this.sign = sign;
        this.nonce = nonce;
        // Adds to the caller's own list, so the caller also sees the default entry. A null list
        // throws NullPointerException here.
        if (logServerUrls.isEmpty()) {
            logServerUrls.add("wss://log.webrtc.rtcvendor.example:12000");
        }
    }
}
