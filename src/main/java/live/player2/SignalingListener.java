/*
 * Declares the callbacks through which signaling events reach the application. These cover
 * connection lifecycle changes, messages, users joining and leaving, stream publication, removal
 * and muting, quality and attribute updates, screen sharing, room lists and errors. It holds no
 * state: an implementation receives each event as a single method call carrying ids, session types
 * or stats reports.
 */
package live.player2;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

import rtc.stream.RemoteStream;
import rtc.stats.ErrorCode;
import rtc.stats.SessionTokens;
import rtc.stats.StatsCollector;

public interface SignalingListener {
    /**
     * 与连接状态无关的信息，例如被踢出等
     * @param error
     */
    void onStatus(ErrorCode error);
    /**
     * 就绪状态，可以开始进房、不同模式下注册用户或其他操作
     */
    void onReady();
    /**
     * 连接成功
     */
    void onConnected();
    /**
     * 失去连接，正在尝试重连。
     */
    void onDisconnected();
    /**
     * 自动重连中
     */
    void onReconnecting();

    /**
     * 接收其他用户的消息或系统的广播，包括聊天、房间状态(开始、停止)等
     * @param messageType   接收到的消息类型
     * @param userID 消息接收/发送
     * @param message 消息内容
     */
    void onMessage(int messageType, String userID, String message);

    /**
     * 播放发布的媒体流
     * */
    void onStreamPublished(final String userId, final SessionTokens.SessionType type, final StatsCollector.StatsReport report);

    /**
     * 停止播放媒体流
     * */
    void onStreamRemoved(SessionTokens.SessionType type, String streamId);

    /**
     * 其他用户进房
     */
    void onUserJoined(String userId);

    /**
     * 其他用户退房
     */
    void onUserLeft(String userId);
    /**
     * 用户属性更新
     */
    @Deprecated
    void onAttributesUpdated(HashMap<String, String> attrs);
    /**
     * 初次进房更新
     */
    void onAttributes(HashMap<String, String> attrs);

    /**
     * 视频尺寸变化的回调
     * */
    void onQualityChanged(String streamId, int width, int height, int type);

    /**
     * 房间内媒体的信息
     * */
    void onStreamSetting(SessionTokens.SessionType type, StatsCollector.StatsReport statsReport);
    /**
     * 位置变化
     */
    @Deprecated
    void onPosition(double x, double y);

    /**
     * 位置变化
     */
    @Deprecated
    void onLocation(String userId, double x, double y);

    /**
     * 说话人变化
     */
    @Deprecated
    void onVolume(String userId, int volume, int userType);

    /**
     * Reports an error as an id, a numeric code and two text fields, unlike onStatus, which
     * receives an ErrorCode.
     */
    void onError(String id, int code, String message, String detail);
    /**
     * 静音状态改变
     */
    void onMuteChanged(String id, boolean isMuted);
    /**
     * 返回房间列表
     */
    void onRoomList(Map<String, JSONArray> roomList);
    /**
     * 返回接收到的原始房间消息
     */
    void onRoomMessage(String message);

    /**
     * 桌面共享状态
     */
    void onScreenShared(String udid, RemoteStream localstream, SessionTokens.SessionType type);
    /**
     * Takes the same arguments as onScreenShared, for the end of sharing.
     */
    void onScreenStopped(String udid, RemoteStream localstream, SessionTokens.SessionType type);

    /**
     * 一些事件的回调
     * @param type
     * @param streamId
     * @param eventName
     */
    void onChannelEvent(SessionTokens.SessionType type, String streamId, String eventName);

    /**
     * 流关闭的回调
     * @param type
     * @param streamId
     */
    void onStreamMuted(SessionTokens.SessionType type, String streamId);
    /**
     * Carries only the session type and stream id, with no stats report such as onStreamPublished
     * receives.
     */
    void onRemoteStreamAdded(SessionTokens.SessionType type, String streamId);
}
