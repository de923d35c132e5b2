/*
 * Gathers string keys for configuration parameters and the enums that name engine types, session
 * kinds, mirroring, rotation, render mode, connection state, stream size, warnings and preview
 * outcomes. Each enum constant gets its ordinal from declaration order, so adding or reordering a
 * constant shifts the ordinal of every constant after it.
 */
package bjy.rtc;

public class RtcConstants {

    /*******************************************
     * 参数字段
     *******************************************/
    public static final String WEBRTC_SIGNAL_URI_KEY = "webrtc_signal_uri";         // 信令服务地址
    /**
     * Same meaning as ENGINE_TYPE_CAMEL_KEY below but a distinct string, snake case here and camel
     * case there, so a lookup under one key will not find a value stored under the other.
     */
    public static final String ENGINE_TYPE_KEY = "engine_type";                     // 音视频引擎类型
    public static final String VIDEO_CODEC_KEY = "video_codec";                     // 视频编码类型
    public static final String HW_ACCELERATION_KEY = "hw_acceleration";             // 是否使用硬件加速
    public static final String ENABLE_NATIVE_DEBUG_LOG_KEY = "enable_native_debug_log";  // 是否启用Native层调试日志
    public static final String ENABLE_LOG_FILE_KEY = "enable_log_file";             // 是否记录日志文件
    public static final String VIDEO_FLEX_FEC_KEY = "video_flex_fec";               // FEC 编码开关
    public static final String VIDEO_VP8_INTEL_HW_ENCODER_KEY = "video_vp8_intel_hw_encoder"; // VP8 Intel 硬件编码开关
    public static final String DISABLE_WEBRTC_AGC_KEY = "disable_webrtc_agc";       // 屏蔽 WebRTC 内部 AGC 模块
    public static final String AGORA_EXTRA_PARAMS_KEY = "agora_extra_params";       // Agora引擎扩展参数
    /**
     * The user, room, app and signature keys differ in case style, for example roomid is all lower
     * case while appId is camel case, so each must be spelled exactly as declared.
     */
    public static final String UID_KEY = "uid";                                     // 用户 ID
    public static final String USERNAME_KEY = "username";                           // 用户名
    public static final String ROOM_ID_KEY = "roomid";                              // 房间 ID
    public static final String APP_ID_KEY = "appId";                                // 应用 ID
    public static final String SIGNATURE_KEY = "sig";                               // 签名
    public static final String ENGINE_TYPE_CAMEL_KEY = "engineType";                // 音视频引擎类型
    public static final String COMMENTS_KEY = "comments";                           // 备注
    /**
     * The token keys come in pairs for the camera and screen streams, each with a token2
     * counterpart, while the file stream has only one key.
     */
    public static final String TOKEN_KEY = "token";                                 // token
    public static final String TOKEN2_KEY = "token2";                               // 第二个 token
    public static final String SCREEN_TOKEN_KEY = "screen_token";                   // 屏幕流 token
    public static final String SCREEN_TOKEN2_KEY = "screen_token2";                 // 第二个屏幕流 token
    public static final String FILE_TOKEN_KEY = "file_token";                       // 文件流 token
    public static final String BUFFER_TCP_DEFAULT_KEY = "buffer_tcp_default";       // TCP 默认缓冲
    public static final String USER_NUMBER_KEY = "usernumber";                      // 用户编号
    public static final String WEBRTC_INFO_KEY = "webrtc_info";                     // webrtc 信息
    public static final String ENABLE_ENC_ROTATE_KEY = "enable_enc_rotate";         // 是否开启视频编码旋转
    public static final String ENABLE_LOG_REPORT_KEY = "enable_log_report";         // 日志上报开关

    public static final String USE_FRONT_CAMERA_KEY = "use_front_camera";           // 是否使用前置摄像头
    public static final String SMALL_STREAM_HEIGHT_KEY = "small_stream_height";     // 小流高度
    public static final String SMALL_STREAM_RATIO_KEY = "small_stream_ratio";       // 小流比例
    public static final String DISABLE_FRAME_DROPPER_KEY = "disable_frame_dropper"; // 禁用 WebRTC frame-dropping
    public static final String FORCE_SOFTWARE_AEC_KEY = "force_software_aec";       // 强制使用软件 AEC 实现
    public static final String FORCE_SOFTWARE_NS_KEY = "force_software_ns";         // 强制使用软件 NS 实现
    public static final String ENABLE_DELAY_AGNOSTIC_AEC_KEY = "enable_delay_agnostic_aec"; // 忽略 AEC 延迟估计
    public static final String EXTRA_PARAMS_KEY = "extra_params";                   // 额外参数
    /**
     * Distinct from WEBRTC_SIGNAL_URI_KEY at the top, although both describe a signaling server
     * address.
     */
    public static final String BJY_SIGNAL_SERVER_KEY = "bjy_signal_server";         // 信令服务器地址

    /*******************************************
     * 信令/音视频引擎类型
     ******************************************/
    public static enum EngineType {
        /**
         * The only engine type without a comment; it holds ordinal 0 and is followed by the
         * Tencent, Agora and two BRTC variants.
         */
        BJY_ENGINE_TYPE_BJY,
        BJY_ENGINE_TYPE_TENCENT,             // 使用 Tencent API
        BJY_ENGINE_TYPE_AGORA,               // 使用 Agora API
        BJY_ENGINE_TYPE_BRTC_TRTC,           // 使用 BRTC(Tencent API)
        BJY_ENGINE_TYPE_BRTC_LORRAZO         // 使用 BRTC(LorraZo API)
    }

    /*******************************************
     * 会话类型
     ******************************************/
    public static enum SessionType {
        /**
         * UNKNOWN holds ordinal 0; after it each source, camera, screen and file, has a master and
         * then a slave constant.
         */
        BJY_SESSION_TYPE_UNKNOWN,      // 未知
        BJY_SESSION_CAMERA_MASTER,     // 摄像头主流
        BJY_SESSION_CAMERA_SLAVE,      // 摄像头辅流
        BJY_SESSION_SCREEN_MASTER,     // 屏幕主流
        BJY_SESSION_SCREEN_SLAVE,      // 屏幕辅流
        BJY_SESSION_FILE_MASTER,       // 文件主流
        BJY_SESSION_FILE_SLAVE         // 文件辅流
    }

    /*********************************************************
     * 视频镜像类型
     **********************************************************/
    public static enum MirrorMode {
        /**
         * MirrorMode combines horizontal and vertical flips, while VideoMirrorMode further down
         * only chooses auto, on or off; the two enums are separate types and not interchangeable.
         */
        AUTO_MIRROR,                    // 自动镜像
        HORIZONTAL_MIRROR,              // 水平镜像
        VERTICAL_MIRROR,                // 垂直镜像
        HORIZONTAL_VERTICAL_MIRROR      // 水平和垂直镜像
    }

    /*********************************************************
     * 视频方向类型
     **********************************************************/
    public static enum VideoRotation {
        /**
         * Ordinal times 90 gives the angle in degrees; for example, Rotation_270 has ordinal 3,
         * and 3 × 90 = 270.
         */
        Rotation_0,                  // 0度, 不旋转
        Rotation_90,                 // 旋转 90 度
        Rotation_180,                // 旋转 180 度
        Rotation_270                 // 旋转 270 度
    }

    // 渲染模式
    public enum RenderMode {
        /**
         * Unlike the other enums, these constants carry a BJYRtc prefix in camel case.
         */
        BJYRtcRenderModeFit,
        BJYRtcRenderModeFill
    }

    /*********************************************************
     * 网络连接状态
     **********************************************************/
    public enum ConnectionState {
        /**
         * Declaration order is not a lifecycle order: FAILED and DISCONNECTED come before
         * CONNECTED, so comparing ordinals does not tell how far a connection has progressed.
         */
        INITED, CONNECTING, FAILED, DISCONNECTED, CONNECTED, CLOSED
    }

    public enum VideoStreamType {
        VIDEO_STREAM_HIGH,   // 大流
        VIDEO_STREAM_LOW     // 小流
    }

    public enum VideoMirrorMode {
        VIDEO_MIRROR_MODE_AUTO,      // 自动模式
        VIDEO_MIRROR_MODE_ENABLE,    // 开启镜像
        VIDEO_MIRROR_MODE_DISABLE    // 关闭镜像
    }

    public enum WarningCode {
        /**
         * The comma after the last constant is legal Java and adds nothing.
         */
        REMOTE_VIDEO_FREEZED,       // 远程视频冻屏
        SUBSCRIBE_DUPLICATED,       // 重复订阅了某个流

    }

    public enum PreviewState {
        /**
         * ACCEPTED, AFTER_SWITCH and ERROR hold ordinals 0, 1 and 2.
         */
        BJY_PREVIEW_ACCEPTED,
        BJY_PREVIEW_AFTER_SWITCH,      // 切换后
        BJY_PREVIEW_ERROR
     }
}
