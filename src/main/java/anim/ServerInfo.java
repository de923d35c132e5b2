package anim;

import constant.ChatEnums;

import app.model.BaseMessage;
import app.model.PublishServer;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import lo.c_2;

/**
 * Body of the server_info_res reply that AnimPptPresenter.buildServerInfo fills.
 */
public class ServerInfo {

  public String type;
  /**
   * A TreeMap iterates keys in ascending order. buildServerInfo puts a single entry under key 1.
   */
  @c_2("cdn_domain")
  public TreeMap<Integer, CdnDomain> cdnDomains;

  @c_2("chat_server")
  public PublishServer chatServer;

  @c_2("proxy_chat_server_list")
  public ArrayList<PublishServer> proxyChatServers;

  @c_2("room_server")
  public PublishServer roomServer;

  @c_2("parent_room_server")
  public PublishServer parentRoomServer;

  @c_2("proxy_room_server_list")
  public ArrayList<PublishServer> proxyRoomServers;

  @c_2("downlink_server_list")
  public ArrayList<PublishServer> downlinkServers;

  @c_2("uplink_server_list")
  public ArrayList<PublishServer> uplinkServers;
  @c_2("id")
  public long roomId;
  /**
   * Unlike the fields around it, sessionId has no annotation. buildServerInfo sets it to roomId
   * plus 1.
   */
  public long sessionId;
  @c_2("user_ip")
  public String userIp;
  @c_2("base")
  public int base;

  @c_2("webrtc_info")
  public Map<String, Object> webrtcInfo;

  @c_2("webrtc_signal_uri")
  public String webrtcSignalUri;

  public static class ServerInfoPayload extends BaseMessage {
    @c_2("uplink_type")
    public ChatEnums.LinkType uplinkType;
    @c_2("downlink_type")
    public ChatEnums.LinkType downlinkType;
    @c_2("base")
    public int base;
  }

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
