package rtc.core;

import android.graphics.Bitmap;
import android.os.Bundle;

import rtc.stats.NetworkStats;

import java.util.ArrayList;

/**
 * RTC 事件与状态回调。
 */
public interface RtcListener {
    /**
     * 视频采集启动
     */
    public void onCameraStarted();

    /**
     * 加入房间
     */
    public void onEnterRoom();

    /**
     * 退出房间
     */
    public void onExitRoom();

    /**
     * 网络往返时延
     *
     * @param rtt
     */
    public void onLatency(long rtt);

    /**
     * 网络状态统计
     */
    public void onNetworkStats(NetworkStats stats);

    /**
     * 首个视频帧
     */
    public void onFirstVideoFrame(String userId, int view, int stream_type, int width);
    /**
     * 用户音频状态变更
     */
    public void onRemoteAudioAvailable(String userId, boolean available);

    /**
     * 带音量大小的用户列表
     *
     * @param userVolumes 带音量大小的用户列表
     * @param totalVolume 总音量大小
     */
    public void onUserVolumes(ArrayList<RtcTypes.KeyValuePair> userVolumes, int totalVolume);

    /**
     * 正在重新连接
     */
    public void onReconnecting();

    /**
     * 网络重新连接成功
     */
    public void onReconnected();

    /**
     * RtcEngineImpl.snapshotRemoteView passes this callback to the adapter together with the user
     * id. With no adapter, that call returns without ever invoking it.
     */
    public interface SnapshotCallback {
        /**
         * 当截图完成时，此方法被回调
         *
         * @param userId 用户 ID
         * @param image  截图的图像
         */
        void onSnapshot(String userId, Bitmap image);
    }

    /**
     * 渲染帧回调
     */
    public interface FrameCallback {

        /**
         * 比较两帧视频
         */
        int compareFrames(RtcVideoFrame last_frame, RtcVideoFrame dst_frame);

        /**
         * 帧渲染前流程
         */
        void onFrameStart();

        /**
         * 帧渲染后流程
         */
        void onFrameEnd();
    }

    /**
     * 用户视频状态变更
     *
     * @param userId    用户 ID
     * @param available 视频是否可见
     */
    public void onRemoteVideoAvailable(String userId, boolean available);
    /**
     * 本地音量发生改变
     *
     * @param volume 音量
     */
    public void onLocalAudioVolume(int volume);
    /**
     * 用户音量发生改变
     *
     * @param userId 用户 ID
     * @param volume 音量
     */
    public void onRemoteAudioVolume(String userId, int volume);

    /**
     * 某远端用户说话声音发生改变
     *
     * @param userId   用户 ID
     * @param speaking 是否在说话
     */
    public void onUserVoiceState(String userId, boolean speaking);

    /**
     * 某远端用户视频分辨率变化时回调
     *
     * @param userId     远端用户 ID
     * @param resolutionW 分辨率 - 宽
     * @param resolutionH 分辨率 - 高
     */
    public void onRemoteVideoSize(String userId, int resolutionW, int resolutionH, int rotation);

    /**
     * 与服务器的连接断开
     */
    public void onConnectionLost();

    /**
     * 屏幕共享结束
     */
    public void onScreenCaptureStopped();

    /**
     * 用户网络状态发生改变
     *
     * @param userId  用户 ID
     * @param status  连接状态
     */
    public void onUserQuality(String userId, RtcTypes.ConnectionState status);

    /**
     * 运行时的警告信息
     * @param errCode 错误码
     */
    public void onWarning(int errCode);

    /**
     * 错误通知
     *
     * @param errCode
     */
    public void onError(int errCode);

    /**
     * 用户进入房间
     *
     * @param player
     */
    public void onUserEnter(String player);

    /**
     * 用户退出房间
     *
     * @param player
     */
    public void onUserExit(String player);



    /**
     * 收到自定义 SEI 消息
     *
     * @param userId
     * @param msg
     */
    public void onRecvSEIMsg(String userId, byte[] msg);

    /**
     * 收到自定义命令消息
     */
    public void onRecvCustomCmdMsg(String userId, int int1, int int2, byte[] byteArray);

    /**
     * 自定义事件
     *
     * @param userId
     */
    public void onCustomEvent(int event_id, String userId, Bundle bundle);


}
