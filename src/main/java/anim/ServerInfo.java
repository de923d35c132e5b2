/*
 * Reply body for a server_info_req, shaped for Gson serialization. Annotated fields use snake_case
 * keys, and roomId goes out under the key "id". type and sessionId use their Java names. The
 * nested types give the payload and CDN domain shapes, and CdnDomain fields serialize under their
 * camelCase Java names.
 */
package anim;

import app.room.LiveConstants;

import app.classroom.model.BaseModel;
import app.model.PublishServer;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import com.google.gson.annotations.SerializedName;

public class ServerInfo {

  public String type;
  /**
   * A TreeMap keeps the keys in ascending order, so domains serialize in key order. Gson writes
   * the Integer keys as JSON object keys.
   */
  @SerializedName("cdn_domain")
  public TreeMap<Integer, CdnDomain> cdnDomains;

  @SerializedName("chat_server")
  public PublishServer chatServer;

  @SerializedName("proxy_chat_server_list")
  public ArrayList<PublishServer> proxyChatServers;

  @SerializedName("room_server")
  public PublishServer roomServer;

  @SerializedName("parent_room_server")
  public PublishServer parentRoomServer;

  @SerializedName("proxy_room_server_list")
  public ArrayList<PublishServer> proxyRoomServers;

  @SerializedName("downlink_server_list")
  public ArrayList<PublishServer> downlinkServers;

  @SerializedName("uplink_server_list")
  public ArrayList<PublishServer> uplinkServers;
  /**
   * Serialized as "id", not "room_id".
   */
  @SerializedName("id")
  public long roomId;
  public long sessionId;
  @SerializedName("user_ip")
  public String userIp;
  @SerializedName("base")
  public int base;

  @SerializedName("webrtc_info")
  public Map<String, Object> webrtcInfo;

  @SerializedName("webrtc_signal_uri")
  public String webrtcSignalUri;

  /**
   * Transport and base settings. They are inherited into BaseModel's hierarchy and serialized with
   * snake_case keys.
   */
  public static class ServerInfoPayload extends BaseModel {
    @SerializedName("uplink_type")
    public LiveConstants.TransportProtocol uplinkType;
    @SerializedName("downlink_type")
    public LiveConstants.TransportProtocol downlinkType;
    @SerializedName("base")
    public int base;
  }

  /**
   * These fields have no SerializedName, so their JSON keys are the Java field names as written.
   */
  public static class CdnDomain {
    public String pushHost;
    public String pullHost;
    public String pullHostAlt;
    public String playlistPath;
    public String rtmptPushHost;
    public String extra;
    public String lineName;
  }
}
