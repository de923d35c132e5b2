/*
 * Holds a room's connection setup as read from the payload. This covers the main and parent room
 * and chat servers, the proxy, uplink and downlink server lists, CDN domains, the user's own
 * record and ip, and WebRTC details. ServerTypeConfig pairs a base with uplink and downlink
 * transport protocols.
 */
package app.classroom.model;

import app.room.LiveConstants;
import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;
import com.google.gson.annotations.SerializedName;

public class RoomConfig extends BaseModel {

    public String name;
    /**
     * A TreeMap, so domains iterate in ascending key order.
     */
    @SerializedName("cdn_domain")
    public TreeMap<Integer, CdnDomain> cdnDomains;
    @SerializedName("room_server")
    public ChatServer roomServer;
    @SerializedName("proxy_room_server_list")
    public ArrayList<ChatServer> proxyRoomServers;
    @SerializedName("parent_room_server")
    public ChatServer parentRoomServer;
    @SerializedName("parent_chat_server")
    public ChatServer parentChatServer;
    @SerializedName("proxy_chat_server_list")
    public ArrayList<ChatServer> proxyChatServers;
    @SerializedName("downlink_server_list")
    public ArrayList<ChatServer> downlinkServers;
    @SerializedName("chat_server")
    public ChatServer chatServer;
    @SerializedName("uplink_server_list")
    public ArrayList<ChatServer> uplinkServers;
    @SerializedName("id")
    public long id;
    @SerializedName("user_ip")
    public String userIp;
    @SerializedName("base")
    public int base;
    @SerializedName("user")
    public UserModel user;
    /**
     * Kept as a raw map of JSON values, so Gson fills it with its generic types, such as numbers
     * as Double and nested objects as maps.
     */
    @SerializedName("webrtc_info")
    public Map<String, Object> webrtcInfo;
    @SerializedName("webrtc_signal_uri")
    public String webrtcSignalUri;

    public static class ServerTypeConfig extends BaseModel {

        @SerializedName("base")
        public int base;
        @SerializedName("uplink_type")
        public LiveConstants.TransportProtocol uplinkType;
        @SerializedName("downlink_type")
        public LiveConstants.TransportProtocol downlinkType;
    }


    /**
     * One CDN entry: its domain and url.
     */
    public static class CdnDomain {
        public String domain, url;
    }
}
