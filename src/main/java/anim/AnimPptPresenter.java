/*
 * Answers JSON signal messages from an animated courseware view as the server side of its
 * handshake. Each message is parsed into a SignalRequest and dispatched on its name. Requests are
 * answered through view.sendMessage with a SignalMessage that wraps a built reply object. Page,
 * step, size and page-count events are forwarded to the AnimView callbacks. setDocument must run
 * before a login_req or doc_all_req arrives, because those replies read the document. After detach
 * the view is null, so handlers that call it end in the catch block.
 */
package anim;

import app.chat2.DocumentHost;

import app.room.LiveConstants;

import app.model.DocumentInfo;

import app.util2.PbJsonUtils;

import app.model.PublishServer;

import signal.SignalRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

/**
 * 课件交互管理
 */
public class AnimPptPresenter implements AnimPresenter {

  public static final String TAG = "LPAnimPPTPresenter";

  /**
   * Read only when answering login_req and doc_all_req.
   */
  public DocumentHost document;
  public AnimView view;

  public AnimPptPresenter(AnimView view) {
    this.view = view;
  }

  private void init() {
  }

  @Override
  public void start() {
    init();
  }

  @Override
  public void onMessage(String jsonData) {
    try {
      SignalRequest baseMessage = PbJsonUtils.fromJsonString(jsonData, SignalRequest.class);
      // Read before dispatch for every message, but only size_change uses it. It is true only when
      // the key exists and holds integer 1. A missing key gives false.
      boolean useRelativePage = baseMessage.data.get("use_relative_page") != null && baseMessage.data.get("use_relative_page").getAsInt() == 1;
      switch (baseMessage.name) {
        // Only a server_info_req gets a reply, on the ms_receive channel. Other message types
        // under ms_send are dropped without a reply.
        case "ms_send":
          String messageType = baseMessage.data.get("message_type").getAsString();
          if ("server_info_req".equals(messageType)) {
            SignalMessage message = new SignalMessage();
            message.type = "ms_receive";
            message.data = PbJsonUtils.toJsonElement(buildServerInfo());
            view.sendMessage(PbJsonUtils.toJsonString(message));
          }
          break;
        case "rs_send":
          messageType = baseMessage.data.get("message_type").getAsString();
          // The login reply goes out on rs_receive. Only its doc id depends on the current
          // document.
          if ("login_req".equals(messageType)) {
            SignalMessage message = new SignalMessage();
            message.type = "rs_receive";
            message.data = PbJsonUtils.toJsonElement(buildLoginResponse(document));
            view.sendMessage(PbJsonUtils.toJsonString(message));
          } else if ("doc_all_req".equals(messageType)) {
            // Sends one rs_receive message per document, in list order, and then calls
            // onDocListDone to mark the end. With an empty list only the done callback fires.
            List<DocumentInfo> docList = document.getDocListVM().getItems();
            for (int i = 0; i < docList.size(); i++) {
              SignalMessage message = new SignalMessage();
              message.type = "rs_receive";
              message.data = PbJsonUtils.toJsonElement(docList.get(i));
              view.sendMessage(PbJsonUtils.toJsonString(message));
            }
            view.onDocListDone();
          }
          break;
        // Only the is_step_change flag is forwarded when a change begins. The full position
        // arrives later with page_change_end.
        case "page_change_start":
          boolean isStepChange = baseMessage.data.get("is_step_change").getAsBoolean();
          view.onStepChange(isStepChange);
          break;
        case "page_change_end":
          // Maps the whole data object onto AnimChangeModel by its serialized names. Keys the
          // model lacks are dropped, and fields absent from the JSON keep their defaults.
          final AnimChangeModel pageModel = PbJsonUtils.fromJsonElement(baseMessage.data, AnimChangeModel.class);
          view.onPageChangeEnd(pageModel);
          break;
        case "size_change":
          int width = baseMessage.data.get("width").getAsInt();
          int height = baseMessage.data.get("height").getAsInt();
          view.onSizeChange(width, height, useRelativePage);
          break;
        // Accepted but ignored. onMaxPageChange is not called from this method.
        case "max_page_change":
          break;
        case "page_count_change":
          // Missing page_count or doc_id makes get return null, and the call on it throws into the
          // catch below.
          int pageCount = baseMessage.data.get("page_count").getAsInt();
          String id = baseMessage.data.get("doc_id").getAsString();
          view.onDocCount(id, pageCount);
          break;
        default:
          break;
      }
    } catch (Exception e) {
      // Any parse error, missing field or callback failure is printed and the message is dropped,
      // with no reply sent.
      e.printStackTrace();
    }
  }

  /**
   * Page changes requested from the host are not acted on here.
   */
  @Override
  public void onPageChange(int documentId, int page) {

  }

  @Override
  public void setDocument(DocumentHost document) {
    this.document = document;
  }

  @Override
  public void detach() {
    this.view = null;
  }

  /**
   * Builds a fixed reply that uses nothing from the incoming message or the document. It has one
   * CDN domain under key 1, single-entry downlink and uplink lists, and empty proxy lists.
   */
  private ServerInfo buildServerInfo() {
    ServerInfo info = new ServerInfo();
    info.type = "server_info_res";
    TreeMap<Integer, ServerInfo.CdnDomain> cdnDomains = new TreeMap<>();
    ServerInfo.CdnDomain cdnDomain = new ServerInfo.CdnDomain();
    cdnDomain.pullHost = "pull-live.example";
    cdnDomain.pushHost = "push-live.example";
    cdnDomain.pullHostAlt = "pull-live.example";
    cdnDomain.playlistPath = "playlist.m3u8";
    cdnDomain.rtmptPushHost = "push-rtmpt-live.example";
    cdnDomain.extra = "";
    cdnDomain.lineName = "default";
    cdnDomains.put(1, cdnDomain);
    info.cdnDomains = cdnDomains;
    PublishServer chatServer = new PublishServer();
    chatServer.ip = "chat.example:292/chat";
    chatServer.port = 292;
    chatServer.name = "ws://chat.example:292/chat";
    info.chatServer = chatServer;
    // one empty list instance is shared by both proxy server list fields
    ArrayList<PublishServer> proxyChatServerList = new ArrayList<>();
    info.proxyChatServers = proxyChatServerList;
    info.proxyRoomServers = proxyChatServerList;
    PublishServer parenRoomServer = new PublishServer();
    parenRoomServer.ip = "room.example:1295/agent-in-bj/295";
    parenRoomServer.port = 295;
    parenRoomServer.name = "ws://room.example:1295/agent-in-bj/295";
    info.parentRoomServer = parenRoomServer;
    PublishServer roomServer = new PublishServer();
    roomServer.ip = "room.example:1295/agent-in-hz";
    roomServer.port = 295;
    roomServer.name = "ws://room.example:1295/agent-in-hz";
    info.roomServer = roomServer;
    PublishServer downlinkServer = new PublishServer();
    downlinkServer.ip = "203.0.113.10";
    downlinkServer.port = 2299;
    ArrayList<PublishServer> downlinkServerList = new ArrayList<>();
    downlinkServerList.add(downlinkServer);
    info.downlinkServers = downlinkServerList;
    PublishServer uplinkServer = new PublishServer();
    uplinkServer.ip = "203.0.113.20";
    uplinkServer.port = 12297;
    ArrayList<PublishServer> uplinkServerList = new ArrayList<>();
    uplinkServerList.add(uplinkServer);
    info.uplinkServers = uplinkServerList;
    info.roomId = 962180;
    info.sessionId = 962181;
    info.userIp = "203.0.113.30";
    info.base = 5;
    info.webrtcInfo = new HashMap<>();
    info.webrtcSignalUri = "";
    return info;
  }

  /**
   * Only docId comes from the document, and timestamp is the current wall-clock time in
   * milliseconds. All other fields are fixed values.
   */
  private LoginMessage buildLoginResponse(DocumentHost document) {
    LoginMessage loginMessage = new LoginMessage();
    loginMessage.type = "login_res";
    loginMessage.docId = String.valueOf(document.getDocId());
    loginMessage.roomId = "926180";
    loginMessage.timestamp = System.currentTimeMillis();
    loginMessage.status = 0;
    loginMessage.success = true;
    loginMessage.speakState = LiveConstants.LimitType.Free;
    loginMessage.userCount = 1;
    loginMessage.linkType = LiveConstants.TransportProtocol.TCP;
    loginMessage.teacherSwitchable = 1;
    loginMessage.classSwitch = 0;
    loginMessage.agentPolicy = 0;
    loginMessage.agentId = "2";
    loginMessage.accumulativeUserCount = 1;
    loginMessage.agentSendTo = "926180";
    return loginMessage;
  }

}
