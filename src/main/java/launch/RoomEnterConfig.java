/*
 * Holds the data handed over on entering a room, laid out for Gson: each @SerializedName ties a
 * field to a snake_case JSON key, and each nested static class mirrors a nested JSON object. The
 * top level carries the entering user, the room info, the token, the partner id, the feature flags
 * and the partner config, which is kept as a raw JsonObject. It can also carry a parent room's
 * user and room under the same user_data and class_data keys, one level deeper. LiveRoomConfig
 * gathers room switches as raw ints, strings and maps, and its few methods turn some of them into
 * booleans, a Resolution or float pairs.
 */
package launch;

import android.text.TextUtils;

import app.room.LiveConstants.Resolution;
import app.room.LiveConstants.TemplateType;
import app.room.LiveConstants.TransportProtocol;
import app.room.LiveConstants.UserRole;

import com.baijiayun.livecore.models.launch.LPRoomInfo;

import app.classroom.model.ChatServer;
import app.classroom.model.LocalizedItem;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 进入教室时下发的配置数据
 */
public class RoomEnterConfig {

    /**
     * A bare list of levels; nothing here sorts or bounds it, and the whole object is null when
     * live_packet_loss_rate_level is absent.
     */
    public static class LossRateLevels {
        public List<Integer> levels;
    }

    /**
     * Watermark text plus a position held as a raw int whose values are not checked in this class.
     */
    public static class WatermarkConfig {
        public String text;
        public int position;
    }

    /**
     * Server addresses read from the master_server key: a chat-server list, a host, port and path,
     * a full url, and a separate wss ip and port. All are stored as sent, and nothing ties the
     * pieces together.
     */
    public static class ServerConfig {
        public List<ChatServer> servers;
        public String host;
        /**
         * The full ws or wss address the client connects to.
         */
        public String url;
        public int port;
        public String path;
        /**
         * wss_ip and wss_port are keys of their own, apart from host and port, so the two address
         * pairs can differ.
         */
        @SerializedName("wss_ip")
        public String wssIp;
        @SerializedName("wss_port")
        public int wssPort;
    }

    /**
     * Pairs a custom broadcast signal with its length limit; the limit is only data here, and
     * nothing in this class trims the signal to it.
     */
    public static class BroadcastSignalConfig {
        /**
         * 自定义广播信令，最大maxLength字符数
         */
        public String signal;

        /**
         * 自定义广播信令最大字符数
         */
        @SerializedName("max_length")
        public int maxLength;
    }

    /**
     * One video setting, used for both small_course_resolution and live_definition. Each number
     * stays 0 when its key is absent, so a 0 width or height can mean "not sent".
     */
    public static class VideoResolution {
        public int width;

        public int height;

        /**
         * 帧率
         */
        @SerializedName("frame_per_second")
        public int framePerSecond;

        /**
         * 码率
         */
        public int bitrate;
    }

    /**
     * Room switches, mostly kept raw. Some on/off options are ints, and the helper methods below
     * count only 1 as on; others are booleans or strings, so check a field's type before comparing
     * it. support1080p, support720p, udp2tcpDelay, liveMaxSpeakers and liveRedPackageSensitivity
     * have initializers that hold when a Gson parse omits their keys; every other field falls back
     * to 0, false or null. Maps with Object values (msConfig, largeClassDefinition,
     * mediaBlockConfig, extraParams) hold whatever Gson builds, so callers must cast each value.
     */
    public static class LiveRoomConfig {
        /**
         * 教师能否在上课中自由切换讲台
         * 老师起多个讲台，一个已经上讲台的老师，可以直接通过讲台画面"切换到我"按钮，直接快速切上讲台。
         可选值
         0 关闭
         1 随时可以快速切换
         2 老师离开讲台可以快速切换
         */
        @SerializedName("can_change_presenter")
        public int canChangePresenter;
        /**
         * 启用计时器
         */
        @SerializedName("enable_use_timer")
        public boolean enableUseTimer;
        /**
         * 如果上课中有旧主讲老师，新主讲老师在已开启音视频的情况下，需要通知旧老师关闭音视频
         */
        @SerializedName("live_enable_auto_close_old_presenter_media")
        public boolean liveEnableAutoCloseOldPresenterMedia;
        /**
         * 用于特殊版本区分
         */
        @SerializedName("special_customer")
        public String specialCustomer;
        /**
         * 启用签到
         */
        @SerializedName("enable_sign_in")
        public boolean enableSignIn;
        /**
         * 设置默认画质-老师
         */
        @SerializedName("live_default_definition")
        public int liveDefaultDefinition;
        /**
         * 多码率流配置
         */
        @SerializedName("ms_config")
        public Map<Object, Object> msConfig;
        /**
         * 全局隐藏教室底部栏按钮，英文逗号分隔，如 cloud_record 自主录制
         */
        @SerializedName("disable_live_room_bottom_menus")
        public String disableLiveRoomBottomMenus;
        /**
         * 设置默认画质-学生
         */
        @SerializedName("live_student_default_definition")
        public int liveStudentDefaultDefinition;
        /**
         *  webrtc的编码格式
         */
        @SerializedName("webrtc_codec")
        public String webrtcCodec;
        /**
         * 默认是否开启学生端语音
         */
        @SerializedName("live_student_default_audio_on")
        public int liveStudentDefaultAudioOn;
        /**
         * 在分组管理员不上讲台时，聊天板缩小至播放器下方固定位置。若设置为true，则在上述情况下，聊天板缩小至浮于播放器的工具栏下方。
         */
        @SerializedName("enable_float_chat_panel")
        public boolean enableFloatChatPanel;
        /**
         * 信号质量弱网标记系数
         */
        @SerializedName("loss_rate_boundary")
        public int lossRateBoundary;
        /**
         * 助教能否上课
         */
        @SerializedName("enable_assistant_start_class")
        public int enableAssistantStartClass;
        /**
         * 是否在进入课程后自动授予学生画笔
         */
        @SerializedName("auto_grant_active_student_brush")
        public boolean autoGrantActiveStudentBrush;
        /**
         * 是否启用问答
         0：不启用
         1：启用
         */
        @SerializedName("enable_live_question_answer")
        public int enableLiveQuestionAnswer;
        /**
         * 是否启用踢出
         0：不启用
         1：启用
         */
        @SerializedName("enable_kick_out")
        public int enableKickOut;
        /**
         * 启用图片当文档显示
         */
        @SerializedName("enable_image_show_as_doc")
        public boolean enableImageShowAsDoc;
        /**
         * 是否启用聊天翻译
         0：不启用
         1：启用
         */
        @SerializedName("enable_live_chat_translation")
        public int enableLiveChatTranslation;

        /**
         * 隐藏学生上讲台相机画面
         0：不隐藏
         1：隐藏
         */
        @SerializedName("live_hide_student_camera")
        public int liveHideStudentCamera;
        /**
         * 开启1v1模式下，固定聊天窗和视频窗
         */
        @SerializedName("enable_fix_chat_panel_1v1")
        public boolean enableFixChatPanel1v1;
        /**
         * 大班课画质设置
         */
        @SerializedName("large_class_definition")
        public HashMap<String, Object> largeClassDefinition;
        /**
         * 学生默认不可翻页
         0：默认可翻页
         1：默认不可翻页
         */
        @SerializedName("live_student_disable_page_change_default")
        public int liveStudentDisablePageChangeDefault;

        /**
         * 禁止以书写动画方式绘制涂鸦
         */
        @SerializedName("disable_drawing_doodle_in_handwriting_style")
        public boolean disableDrawingDoodleInHandwritingStyle;
        /**
         * 小班课logo相关
         */
        @SerializedName("small_course_logo")
        public SmallCourseLogo smallCourseLogo;
        /**
         * 互动课堂抓拍图片和统计图片地址上传开关
         true:开启
         false：关闭
         */
        @SerializedName("enable_upload_monitor_img")
        public boolean enableUploadMonitorImg;
        /**
         * 是否启用使用手写板
         */
        @SerializedName("live_enable_use_hand_writing_board")
        public boolean liveEnableUseHandWritingBoard;
        /**
         * 直播播放器 进度条颜色
         */
        @SerializedName("progress_bar_color")
        public String progressBarColor;
        /**
         * 课程监播地址上传URL
         */
        @SerializedName("course_monitor_upload_url")
        public String courseMonitorUploadUrl;
        /**
         *
         * 画笔是否需要显示涂鸦轨迹
         */

        @SerializedName("live_painter_show_trace_before_draw")
        public boolean livePainterShowTraceBeforeDraw;
        /**
         *
         * 双师模式下内容区域的背景
         */

        @SerializedName("double_teacher_classroom_background_img")
        public String doubleTeacherClassroomBackgroundImg;
        /**
         * 课程监播流畅度设置
         */
        @SerializedName("course_monitor_fluency")
        public int courseMonitorFluency;
        /**
         * 学生是否可以上讲台操作画笔
         false 不能操作画笔
         true 可以操作画笔
         */
        @SerializedName("enable_student_operate_paint")
        public boolean enableStudentOperatePaint;
        /**
         * 直播播放器 进度条文字颜色
         */
        @SerializedName("progress_text_color")
        public String progressTextColor;
        /**
         * 开启双流（大小流）
         */
        @SerializedName("enable_use_dual_stream")
        public boolean enableUseDualStream;
        /**
         * 是否允许切换CDN清晰度
         */
        @SerializedName("live_enable_switch_cdn_resolution")
        public boolean liveEnableSwitchCdnResolution;
        /**
         * 丢包率等级
         */
        @SerializedName("live_packet_loss_rate_level")
        public LossRateLevels livePacketLossRateLevel;

        /**
         * Must be above 0, together with enableUseDualStream, for isUseDualStreamLowVideo to
         * return true. The default 0 keeps that method false even when dual stream is on.
         */
        @SerializedName("video_stream_low_height")
        public int videoStreamLowHeight;

        //观看默认质量控制
        @SerializedName("live_default_cdn_resolution")
        public int liveDefaultCdnResolution;
        //判断弱网的阈值时长
        @SerializedName("live_packet_loss_duration")
        public int livePacketLossDuration;
        //小流比例
        @SerializedName("video_stream_low_ratio")
        public int videoStreamLowRatio;
        //cdn默认互动流分辨率
        @SerializedName("mcu_video_ratio")
        public String mcuVideoRatio;

        /**
         * 小班课画质配置
         */
        @SerializedName("small_course_resolution")
        public VideoResolution smallCourseResolution;
        /**
         * 禁用心跳保活
         */
        @SerializedName("disable_keep_alive")
        public boolean disableKeepAlive;
        /**
         * 开启全局隐藏其它学生视频窗
         */
        @SerializedName("enable_hide_other_student_video")
        public boolean enableHideOtherStudentVideo;
        /**
         * 老师、组长推流分辨率
         */
        @SerializedName("live_definition")
        public VideoResolution liveDefinition;
        /**
         * 阿里云日志输出级别
         */
        @SerializedName("ali_log_level")
        public int aliLogLevel;
        /**
         * 开启屏幕共享
         */
        @SerializedName("enable_use_screen_share")
        public boolean enableUseScreenShare;
        /**
         * 课上礼物配置项
         */
        @SerializedName("award_config")
        public RewardConfig[] awardConfig;
        /**
         * Bonus-point settings: who may award points and whether the rank tab shows.
         */
        @SerializedName("bonus_points_config")
        public BonusPointsConfig bonusPointsConfig;
        /**
         * 阿里云日志接口url
         */
        @SerializedName("ali_log_url")
        public String aliLogUrl;
        /**
         * 屏幕共享分辨率配置
         */
        @SerializedName("live_screen_share_definition")
        public int liveScreenShareDefinition;
        /**
         * 是否开启webrtc大班模式
         */
        @SerializedName("pure_webrtc_large_class")
        public int pureWebrtcLargeClass;
        /**
         * 老师标签文本
         */
        @SerializedName("live_teacher_label")
        public String liveTeacherLabel;
        /**
         * 双师场景下星星学生面板类型
         */
        @SerializedName("not_star_student_interface_type")
        public String notStarStudentInterfaceType;
        /**
         * 聊天框中，是否显示组名
         */
        @SerializedName("live_chat_show_group_name")
        public int liveChatShowGroupName;
        /**
         * 管理员标签文本
         */
        @SerializedName("live_admin_label")
        public String liveAdminLabel;
        /**
         * 小班课和双师是否显示本地窗口
         */
        @SerializedName("enable_display_local_windows")
        public boolean enableDisplayLocalWindows;
        /**
         * 启用聊天举报
         */
        @SerializedName("enable_room_chat_report")
        public boolean enableRoomChatReport;

        /**
         * 是否启用多白板
         */
        @SerializedName("enable_multi_whiteboard")
        public String enableMultiWhiteboard;
        /**
         * 红包最大数
         */
        @SerializedName("max_redpackage_count")
        public int maxRedpackageCount;

        /**
         * 启用自定APP窗口位置 "100,0"
         */
        @SerializedName("liveapp_custom_webpage_position")
        public String liveappCustomWebpagePosition;
        /**
         * 启用分组聊天功能
         0 不启用
         1 启用
         */
        @SerializedName("enable_group_chat_public")
        public int enableGroupChatPublic;
        /**
         * 启用自定APP窗口大小 "0.5,0.5"
         */
        @SerializedName("liveapp_custom_webpage_size")
        public String liveappCustomWebpageSize;

        /**
         * 广播触发速率
         */

        @SerializedName("broadcast_trigger_speed")
        public int broadcastTriggerSpeed;

        /**
         * 允许url模板置入iframe打开
         true：允许
         false：不允许
         */
        @SerializedName("toolbox_open_url_enable_open_by_iframe")
        public boolean toolboxOpenUrlEnableOpenByIframe;
        /**
         * 教室模板名称
         */

        @SerializedName("template_name")
        public TemplateType templateName;
        /**
         * 允许1080P画质
         */
        @SerializedName("support_1080p")
        public boolean support1080p = true;
        /**
         * 自定义APP-网页模板支持附带参数
         */
        @SerializedName("toolbox_open_url_template_webpage")
        public String toolboxOpenUrlTemplateWebpage;
        /**
         * 分组切换时，学生即使换组也不清空
         */
        @SerializedName("live_class_switch_keep_group")
        public int liveClassSwitchKeepGroup;
        /**
         * 启用美颜
         */
        @SerializedName("enable_beauty")
        public boolean enableBeauty;
        /**
         * 等同liveClassSwitchKeepGroup
         */
        @SerializedName("live_class_switch_keep_group_new")
        public int liveClassSwitchKeepGroupNew;
        /**
         * 实时广播能力开启
         */
        @SerializedName("live_room_broadcast")
        public boolean liveRoomBroadcast;
        /**
         * 1 when a special-mode (study room) room also asks for its extra state (the time rank).
         */
        @SerializedName("special_mode_extra")
        public int specialModeExtra;
        /**
         * 小班课和大班课中抓拍图(课程监播图)的位置
         */
        @SerializedName("small_course_user_gallery_position")
        public String smallCourseUserGalleryPosition;
        /**
         * webrtc->tcp 播放端获取时间戳并解析的时间差
         */
        @Deprecated
        @SerializedName("webrtc2tcp_delay")
        public float webrtc2tcpDelay;
        /**
         * 是否自动全屏视频
         */
        @SerializedName("enable_auto_video_fullscreen")
        public boolean enableAutoVideoFullscreen;
        /**
         * 服务器地址配置相关
         */
        @SerializedName("master_server")
        public ServerConfig serverConfig;
        /**
         * 试听课结课文案
         */
        @SerializedName("audition_end_tip")
        public String auditionEndTip;
        /**
         * webrtc->tcp 播放端获取时间戳并解析的时间差
         */
        @SerializedName("webrtc2tcp_delay_v2")
        public float webrtc2tcpDelayV2;

        /**
         * CDN备用域名
         */
        @SerializedName("cdn_host_fallbacks")
        public List<String> cdnHostFallbacks;
        /**
         * 试听课结课点击去支付跳转链接
         */
        @SerializedName("audition_end_link")
        public String auditionEndLink;
        /**
         * 关闭tcp拉流的ijk版本号
         */
        @SerializedName("disable_play_tcp_with_ijk_lt_version")
        public long disablePlayTcpWithIjkLtVersion;
        /**
         * SDK日志上传URL
         */
        @SerializedName("sdk_log_url")
        public String sdkLogUrl;
        /**
         * 启用抢红包
         */
        @SerializedName("enable_red_packet")
        public int enableRedPacket;

        /**
         * 1 shows likes; the room's own like switch must be on too.
         */
        @SerializedName("enable_like")
        public int enableLike;

        /**
         * 1 forbids chat by default outside large, small and new small group classes.
         */
        @SerializedName("forbid_chat_by_default")
        public int forbidChatByDefault;

        /**
         * 1 has the teacher side fetch the red-packet rank after the rain and send it to the room.
         */
        @SerializedName("enable_red_packet_rank")
        public int enableRedPacketRank;

        /**
         * 媒体流封堵处理
         */
        @SerializedName("media_block_config")
        public List<Map<String, Object>> mediaBlockConfig;
        /**
         * 默认CDN域名
         */
        @SerializedName("cdn_host_default")
        public String cdnHostDefault;
        /**
         * 课后生成课程记录页
         */
        @SerializedName("enable_generate_course_exp")
        public int enableGenerateCourseExp;
        /**
         * 红包灵敏度
         */
        @SerializedName("live_red_package_sensitivity")
        public float liveRedPackageSensitivity = 1.0f;

        //自定义表情配置
        @SerializedName("custom_expression")
        public List<LocalizedItem> customExpression;
        /**
         * 是否自动弹出学习报告
         */
        @SerializedName("auto_show_study_report")
        public boolean autoShowStudyReport;
        /**
         * 是否开启布置作业
         */
        @SerializedName("enable_use_homework")
        public int enableUseHomework;
        /**
         * 客服QQ
         */
        @SerializedName("app_kefu_qq")
        public String appKefuQq;
        /**
         * 是否启用学习报告
         */
        @SerializedName("enable_study_report")
        public boolean enableStudyReport;
        /**
         * 云端录制类型
         */
        @SerializedName("cloud_record_type")
        public int cloudRecordType;
        /**
         * 客服支持文案
         */
        @SerializedName("customer_support_message")
        public String customerSupportMessage;
        /**
         * 老师扬声器自定义音量
         */
        @SerializedName("live_teacher_speaker_custom_volume")
        public int liveTeacherSpeakerCustomVolume;
        /**
         * 学生提前进入教室时间
         */
        @SerializedName("student_pre_enter_time")
        public int studentPreEnterTime;


        /**
         * 直播水印配置
         */

        @SerializedName("live_watermark")
        public WatermarkConfig liveWatermark;

        /**
         * 学生扬声器自定义音量
         */
        @SerializedName("live_student_speaker_custom_volume")
        public int liveStudentSpeakerCustomVolume;
        /**
         * 播放课件前是否预先打开文档
         */
        @SerializedName("enable_pre_open_document")
        public int enablePreOpenDocument;
        /**
         * Buffer tuning read from the short key av; it is null when the key is absent, so readers
         * must check it before reaching into NetworkBufferConfig.
         */
        @SerializedName("av")
        public NetworkBufferConfig av;
        /**
         * 下课评价开关
         */
        @SerializedName("class_end_evaluation_switch")
        public int classEndEvaluationSwitch;
        /**
         * 是否以视频为主画面
         */
        @SerializedName("is_video_main")
        public int isVideoMain;
        /**
         * 是否显示累计用户数
         */
        @SerializedName("display_accumulate_users")
        public int displayAccumulateUsers;
        /**
         * 禁用直播三分屏界面
         */
        @SerializedName("disable_live_app_triple_ui")
        public int disableLiveAppTripleUi;
        /**
         * 上传zip的h5ppt
         0：关闭
         1：开启
         */
        @SerializedName("enable_upload_zip_h5_ppt")
        public int enableUploadZipH5Ppt;
        /**
         * 举手超时时间
         */
        @SerializedName("live_raise_hand_timeout")
        private int liveRaiseHandTimeout;

        /**
         * 直播PPT视频同步
         */
        @SerializedName("live_sync_ppt_video_switch")
        public int liveSyncPptVideoSwitch;

        /**
         * 是否允许连接手机摄像头
         */
        @SerializedName("live_enable_attach_phone_camera")
        public int liveEnableAttachPhoneCamera;
        /**
         * 隐藏用户列表
         */
        @SerializedName("live_hide_user_list")
        public int liveHideUserList;
        /**
         * 文档上传最大大小
         */
        @SerializedName("live_document_max_size")
        public int liveDocumentMaxSize;
        /**
         * 禁止录屏
         */
        @SerializedName("enable_prevent_screen_capture")
        public int enablePreventScreenCapture;
        /**
         * 禁用app直播ppt动画效果
         * 1: 关闭动画
         * 0: 开启动画
         */
        @SerializedName("disable_app_live_ppt_animation")
        public int disableAppLivePptAnimation;
        /**
         * 直播组件按钮显示列表
         */
        @SerializedName("live_feature_tabs")
        public String liveFeatureTabs;
        /**
         * 当前画笔为荧光笔时，是否开启笔尖跟随效果。开关开启时，添加笔尖并播放动画，前端自行绘制笔画，再删除笔尖。
         */
        @SerializedName("enable_show_shape_append_cursor")
        public boolean enableShowShapeAppendCursor;
        /**
         * 播放器 UDP 海外代理
         */
        @SerializedName("live_udp_foreign_proxy")
        public int liveUdpForeignProxy;
        /**
         * 学生端直播组件按钮显示列表
         */
        @SerializedName("live_student_feature_tabs")
        public String liveStudentFeatureTabs;
        /**
         * 双师模式大画面切换布局
         */
        @SerializedName("double_teacher_gallery_layout_list")
        public String doubleTeacherGalleryLayoutList;
        /**
         * 播放器 TCP 海外代理
         */
        @SerializedName("live_tcp_foreign_proxy")
        public int liveTcpForeignProxy;
        /**
         * 全员禁言状态下，老师是否可以私聊
         可选值:
         0 不可以
         1 可以
         */
        @SerializedName("can_whisper_teacher_in_forbid_all_mode")
        public int canWhisperTeacherInForbidAllMode;
        /**
         * 双师 是否拉取非星星学生的流
         */
        @SerializedName("enable_double_teacher_pull_not_star_student")
        public boolean enableDoubleTeacherPullNotStarStudent;
        /**
         * 连接类型一致性
         */
        @SerializedName("live_link_type_consistency")
        public int liveLinkTypeConsistency;
        /**
         * 直播 禁止举手
         */
        @SerializedName("disable_live_speak_request")
        public int disableLiveSpeakRequest;
        /**
         * 双师小流高度
         */
        @SerializedName("dual_teacher_video_stream_low_height")
        public int dualTeacherVideoStreamLowHeight;
        /**
         * 老师首选连接类型
         */
        @SerializedName("live_teacher_preferred_link_type")
        public TransportProtocol liveTeacherPreferredLinkType;
        /**
         * 是否隐藏支持信息
         */
        @SerializedName("hide_bjy_support_message")
        public int hideBjySupportMessage;
        /**
         * 双师学生自主开麦
         */
        @SerializedName("enable_double_teacher_student_self_open_mic")
        public String enableDoubleTeacherStudentSelfOpenMic;
        /**
         * 学生首选连接类型
         */
        @SerializedName("live_student_preferred_link_type")
        public TransportProtocol liveStudentPreferredLinkType;
        /**
         * 邀请发言类型
         */
        @SerializedName("invite_speak_type")
        public int inviteSpeakType;
        /**
         * A string rather than a boolean, so any check on it compares text; it is null when the
         * key is absent.
         */
        @SerializedName("shuangshi_apk_use_hardware")
        public String shuangshiApkUseHardware;
        /**
         * Starts true, so a config without support_720p reads as true; only an explicit false
         * makes it false.
         */
        @SerializedName("support_720p")
        public boolean support720p = true;
        /**
         * Stays 2.0 when udp2tcp_delay is absent; this class does not fix its unit.
         */
        @SerializedName("udp2tcp_delay")
        public float udp2tcpDelay = 2.0f;
        @SerializedName("use_secret_cloud_record")
        public boolean useSecretCloudRecord;
        /**
         * The JSON key is spelled live_hourse_lamp. The annotation, not the field name, must match
         * what the server sends, so renaming the field is harmless but changing the key string
         * stops the config from loading.
         */
        @SerializedName("live_hourse_lamp")
        public HorseLampConfig liveHorseLamp;
        @SerializedName("live_hide_record_status")
        public int liveHideRecordStatus;
        @SerializedName("enable_ppt_page_down")
        public boolean enablePptPageDown;
        /**
         * Starts at -1 rather than 0, so an absent key stays distinguishable from an explicit 0.
         */
        @SerializedName("live_max_speakers")
        public int liveMaxSpeakers = -1;
        @SerializedName("enable_switch_room_layout")
        public boolean enableSwitchRoomLayout;
        /**
         * generate_playback_after_class_for_long_term and generate_playback_after_class are
         * separate keys, and each is false unless it is sent.
         */
        @SerializedName("generate_playback_after_class_for_long_term")
        public boolean generatePlaybackAfterClassForLongTerm;
        /**
         * live_blackboard_pages and live_1v1_blackboard_pages are separate counts, and each stays
         * 0 when absent.
         */
        @SerializedName("live_blackboard_pages")
        public int liveBlackboardPages;
        @SerializedName("enable_operate_all_mic")
        public boolean enableOperateAllMic;
        @SerializedName("generate_playback_after_class")
        public boolean generatePlaybackAfterClass;
        @SerializedName("live_1v1_blackboard_pages")
        public int live1v1BlackboardPages;
        @SerializedName("enable_forbid_raise_hand")
        public boolean enableForbidRaiseHand;
        @SerializedName("live_enable_show_ppt_with_assist_camera_on")
        public boolean liveEnableShowPptWithAssistCameraOn;
        /**
         * An int, unlike the neighbouring boolean switches, so compare it with a number.
         */
        @SerializedName("live_can_whisper")
        public int liveCanWhisper;
        @SerializedName("enable_use_webpage")
        public boolean enableUseWebpage;
        @SerializedName("enable_switch_mirror_mode")
        public boolean enableSwitchMirrorMode;
        /**
         * Null when live_custom_broadcast_signal is absent, so check it before reading signal or
         * maxLength.
         */
        @SerializedName("live_custom_broadcast_signal")
        public BroadcastSignalConfig liveCustomBroadcastSignal;
        @SerializedName("enable_use_snippet")
        public boolean enableUseSnippet;
        @SerializedName("self_study_teach_outside")
        public boolean selfStudyTeachOutside;
        @SerializedName("live_ppt_webview_url_v3")
        public String livePptWebviewUrlV3;
        @SerializedName("enable_use_answer")
        public boolean enableUseAnswer;
        /**
         * An int, while the related self_study_teach_outside above is a boolean.
         */
        @SerializedName("self_study_teach_quickly")
        public int selfStudyTeachQuickly;
        @SerializedName("disable_live_grant_student_brush")
        public int disableLiveGrantStudentBrush;
        @SerializedName("enable_use_race_answer")
        public boolean enableUseRaceAnswer;
        @SerializedName("live_enable_assistant_turn_presenter")
        public boolean liveEnableAssistantTurnPresenter;
        /**
         * "0" turns the room token off; any other value or none keeps it on.
         */
        public String tokenSwitch;
        /**
         * Tags the chat parser recognizes in messages.
         */
        public List<String> tags;
        /**
         * 4 rotates the published video by 270 degrees in landscape rooms.
         */
        @SerializedName("rotation_mode")
        public int rotationMode;
        /**
         * 1 renders and encodes the local video rotated with the device.
         */
        @SerializedName("video_orientation")
        public int orientation;
        /**
         * Handed to the RTC engine unchanged as its extra_params.
         */
        @SerializedName("extra_params")
        public Map<String, Object> extraParams;
        /**
         * Per-stream subscribe settings handed to the RTC engine after configuration.
         */
        @SerializedName("subscribe_configs")
        public List<Map<String, Object>> subscribeConfigs;
        /**
         * With the mix stream, the sub stream, or a last sync date (yyyyMMdd) before 20220113, the
         * legacy path also starts the RTMP engine.
         */
        @SerializedName("use_mix_stream")
        public boolean useMixStream;
        @SerializedName("use_sub_stream")
        public boolean useSubStream;
        /**
         * Held as a long, so comparisons against it are numeric; it is 0 when last_sync_time is
         * absent.
         */
        @SerializedName("last_sync_time")
        public long lastSyncTime;
        /**
         * Keeps the voice-call and music stream volumes in step on each RTC join state change.
         */
        @SerializedName("sync_system_volume")
        public boolean syncSystemVolume;
        /**
         * How remote RTC video is rendered: 1 subscribes both tracks and mutes afterwards, 2 always
         * uses a SurfaceView, 3 makes a new render view on every play.
         */
        @SerializedName("webrtc_render_mode")
        public int renderMode;
        /**
         * Any non-empty value stops remote video from being shown.
         */
        @SerializedName("video_block_key")
        public String videoBlockKey;

        /**
         * Splits disableLiveRoomBottomMenus on ASCII commas and returns true only when one piece
         * is exactly cloud_record. The pieces are not trimmed: "a,cloud_record" gives true, but
         * "a, cloud_record" gives false because the second piece is " cloud_record". A null or
         * empty string returns false before any split.
         */
        public boolean isCloudRecordEnabled() {
            if (TextUtils.isEmpty(disableLiveRoomBottomMenus)) {
                return false;
            }
            List<String> menus = Arrays.asList(disableLiveRoomBottomMenus.split(","));
            return menus.contains("cloud_record");
        }

        /**
         * Picks the student or the teacher default-definition id and maps it. 2 gives HIGH, 3 and
         * 4 both give _720, 5 gives _1080, and any other id gives LOW. For example,
         * getDefinition(true) with liveStudentDefaultDefinition 4 returns _720 whatever
         * liveDefaultDefinition holds.
         */
        public Resolution getDefinition(boolean isStudent) {
            int definitionId = isStudent ? liveStudentDefaultDefinition : liveDefaultDefinition;
            switch (definitionId) {
                case 2:
                    return Resolution.HIGH;

                // 3 falls through to share the _720 result with 4.
                case 3:
                case 4:
                    return Resolution._720;

                case 5:
                    return Resolution._1080;

                // Catches 0 (the value when the key is absent), 1, negatives and anything above 5,
                // so an unknown id never fails and always yields LOW.
                default:
                    return Resolution.LOW;
            }
        }

        /**
         * Parses liveappCustomWebpagePosition into two floats. It splits on an ASCII comma first
         * and, if that gives fewer than two pieces, on a full-width comma. A null or empty string,
         * or fewer than two pieces after both splits, yields {0, 0}. Only the first two pieces are
         * read, so "100,0,7" gives {100, 0}. A piece that is not a number makes Float.parseFloat
         * throw NumberFormatException, which is not caught here.
         */
        public float[] getCustomWebpagePosition() {
            // A new array on each call, so a caller may change it without affecting later results.
            float[] res = new float[2];
            if (TextUtils.isEmpty(liveappCustomWebpagePosition)) {
                res[0] = res[1] = 0.0f;
            } else {
                String[] split = liveappCustomWebpagePosition.split(",");
                // String.split drops trailing empty strings, so "100," gives one piece. After the
                // full-width split also gives one piece, the result falls to {0, 0}.
                if (split.length < 2) {
                    split = liveappCustomWebpagePosition.split("，");
                }
                if (split.length < 2) {
                    res[0] = res[1] = 0.0f;
                } else {
                    res[0] = Float.parseFloat(split[0]);
                    res[1] = Float.parseFloat(split[1]);
                }
            }
            return res;
        }

        /**
         * Parses the same way as getCustomWebpagePosition, but the fallback is {1, 1} instead of
         * {0, 0}. Given "0.5，0.5" with a full-width comma, the ASCII split yields one piece, the
         * second split yields two, and the result is {0.5, 0.5}.
         */
        public float[] getCustomWebpageSize() {
            float[] res = new float[2];
            if (TextUtils.isEmpty(liveappCustomWebpageSize)) {
                // The fallback of 1 for both values also covers single-piece input in the branch
                // below.
                res[0] = res[1] = 1f;
            } else {
                String[] split = liveappCustomWebpageSize.split(",");
                if (split.length < 2) {
                    split = liveappCustomWebpageSize.split("，");
                }
                if (split.length < 2) {
                    res[0] = res[1] = 1f;
                } else {
                    res[0] = Float.parseFloat(split[0]);
                    res[1] = Float.parseFloat(split[1]);
                }
            }
            return res;
        }

        /**
         * liveRaiseHandTimeout is private, so this getter is the only way to read it from outside.
         * It returns 0 when live_raise_hand_timeout was absent and applies no unit conversion.
         */
        public int getRaiseHandTimeout() {
            return liveRaiseHandTimeout;
        }

        /**
         * 屏幕共享清晰度模式，配置为5时返回3，否则返回2
         */
        public int getScreenShareDefinitionMode() {
            if (liveScreenShareDefinition == 5) {
                return 3;
            }
            return 2;
        }

        /**
         * Only exactly 1 counts: 0, 2 or an absent key all give false.
         */
        public boolean isLiveChatTranslationEnabled() {
            return enableLiveChatTranslation == 1;
        }

        /**
         * Only the value 1 counts, as for the other switches.
         */
        public boolean isRedPacketRankEnabled() {
            return enableRedPacketRank == 1;
        }

        /**
         * 开启弱网能力
         */
        public boolean isUseDualStreamLowVideo() {
            // 兼容以前配置下发的videoStreamLowHeight，所以加上这个判断
            return enableUseDualStream && videoStreamLowHeight > 0;
        }

    }

    /**
     * A parent room's user, read from user_data inside parent_room_enter_info. It shares the name,
     * number, role, avatar and group keys with RoomUserInfo and adds token and room_id, but has
     * none of the audition, status or extra fields.
     */
    public static class ParentUserData {
        @SerializedName(value = "user_name")
        public String userName;
        @SerializedName(value = "user_number")
        public String userNumber;
        @SerializedName(value = "user_role")
        public UserRole userRole;
        @SerializedName(value = "group_id")
        public int groupId;
        @SerializedName(value = "user_avatar")
        public String userAvatar;
        /**
         * This token belongs to the parent room's user and is separate from the top-level token.
         */
        @SerializedName(value = "token")
        public String token;
        @SerializedName(value = "room_id")
        public String roomId;
    }

    /**
     * Marquee settings whose initializers stand in for any absent key: font size 14, colour
     * "#000000", opacities 1, mode "roll", durations 30 for rolling and 3 for blinking. Only the
     * keys that are sent override these values.
     */
    public static class HorseLampConfig {

        /**
         * 跑马灯内容
         */
        @SerializedName("value")
        public String value;

        /**
         * 跑马灯次数
         */
        @SerializedName(value = "count")
        public int count;

        /**
         * 字体大小
         */
        @SerializedName(value = "font_size")
        public int fontSize = 14;

        /**
         * 字体颜色
         */
        @SerializedName(value = "color")
        public String color = "#000000";

        /**
         * 跑马灯透明度
         */
        @SerializedName(value = "opacity")
        public float opacity = 1;

        /**
         * 背景色
         */
        @SerializedName(value = "background_color")
        public String backgroundColor = "#090300";

        /**
         * 背景颜色透明度
         */
        @SerializedName(value = "background_opacity")
        public float backgroundOpacity = 1;

        /**
         * 字体是否加粗 （0:标准， 1：加粗）
         */
        @SerializedName(value = "font_bold")
        public int bold;

        /**
         * 跑马灯类型:（roll:滚动，blink:闪烁）
         */
        @SerializedName("display_mode")
        public String displayMode = "roll";

        /**
         * 滚动速度, 完整显示时长
         */
        @SerializedName("display_roll_duration")
        public int displayRollDuration = 30;

        /**
         * 闪烁时长
         */
        @SerializedName("display_blink_duration")
        public int displayBlinkDuration = 3;
    }

    /**
     * Playback buffer tuning: a default, a step and a maximum for each of TCP and UDP, plus a
     * buffer used while speaking. Every float starts at 0, and nothing here checks that default ≤
     * max or that the step is positive.
     */
    public static class NetworkBufferConfig {

        /**
         * 无信号推送超过该时间 显示 视频加载中
         */
        @SerializedName("live_stream_index_unchanged")
        public int liveStreamIndexUnchanged;

        /**
         * 正在说话时buffer
         */
        @SerializedName("buffer_speaking")
        public float bufferSpeaking;

        /**
         * tcp 播放默认 buffer
         */
        @SerializedName("buffer_tcp_default")
        public float bufferTcpDefault;

        /**
         * tcp 播放 buffer 调整步长
         */
        @SerializedName("buffer_tcp_step")
        public float bufferTcpStep;

        /**
         * tcp 播放最大 buffer
         */
        @SerializedName("buffer_tcp_max")
        public float bufferTcpMax;

        /**
         * udp 播放默认 buffer
         */
        @SerializedName("buffer_udp_default")
        public float bufferUdpDefault;

        /**
         * udp 播放 buffer 调整步长
         */
        @SerializedName("buffer_udp_step")
        public float bufferUdpStep;

        /**
         * udp 播放最大 buffer
         */
        @SerializedName("buffer_udp_max")
        public float bufferUdpMax;
    }

    /**
     * The entering user's own data, read from the top-level user_data key; its ints and booleans
     * default to 0 and false when keys are absent.
     */
    public static class RoomUserInfo {
        // 用户id
        @SerializedName("user_number")
        public String userNumber;
        // 用户名称
        @SerializedName("user_name")
        public String userName;

        @SerializedName("user_role")
        public UserRole userRole;

        @SerializedName("user_avatar")
        public String userAvatar;

        // 班级分组
        @SerializedName("group_id")
        public int groupId;

        // 是否是试听课, 0:不是, 1:是
        @SerializedName("is_audition")
        public int isAudition;

        @SerializedName("audition_duration")
        public int auditionDuration;

        @SerializedName("is_org_user")
        public boolean isOrgUser;

        /**
         * Kept as a raw string; any structure inside it is left to its readers.
         */
        @SerializedName("ext_info")
        public String extInfo;

        // 1: invisible login, as sent in the enter request's user_status
        @SerializedName("user_status")
        public int invisible;

        /**
         * A free-form string, separate from the int user_status that marks invisible login.
         */
        @SerializedName("custom_status")
        public String customStatus;
    }

    /**
     * Wraps a parent room's user and room info under the same user_data and class_data keys that
     * RoomEnterConfig uses at its top level, one level deeper.
     */
    public static class ParentRoomEnterInfo {

        @SerializedName(value = "user_data")
        public ParentUserData user;

        /**
         * The same LPRoomInfo type as the top-level roomInfo, so both rooms are read in one shape.
         */
        @SerializedName(value = "class_data")
        public LPRoomInfo roomInfo;
    }

    /**
     * Logo images for small classes: a normal url, a 2x url, a loading image and a background, all
     * stored as sent.
     */
    public static class SmallCourseLogo {
        @SerializedName("url")
        public String url;
        @SerializedName("url2x")
        public String url2x;
        @SerializedName("loading")
        public String loading;
        @SerializedName("background")
        public String background;
    }

    /**
     * Null unless the entry data carries parent_room_enter_info.
     */
    @SerializedName("parent_room_enter_info")
    public ParentRoomEnterInfo parentRoomInfo;
    @SerializedName("feature_config")
    public FeatureFlags featureConfig;
    /**
     * Kept as an unparsed JsonObject, so reading it needs explicit JsonObject lookups or a second
     * parse into a type.
     */
    @SerializedName("partner_config")
    public JsonObject partnerConfig;
    @SerializedName(value = "user_data")
    public RoomUserInfo user;
    /**
     * Filled from class_data at this level; the parent room's class_data sits under parentRoomInfo
     * instead.
     */
    @SerializedName(value = "class_data")
    public LPRoomInfo roomInfo;
    /**
     * The entering user's token, separate from ParentUserData.token.
     */
    @SerializedName(value = "token")
    public String token;
    @SerializedName(value = "partner_id")
    public String partnerId;
    @SerializedName("special_environment")
    public String specialEnvironment;


    /**
     * Bonus-point settings of the room (partner config "bonus_points_config"); flags are 0 or 1.
     */
    public static class BonusPointsConfig {
        /**
         * All six settings are plain ints. Only tabHidden and groupHidden have helpers, and those
         * count just 1 as on.
         */
        @SerializedName("enable")
        public int enable;
        @SerializedName("group_enable")
        public int groupEnable;
        @SerializedName("force")
        public int force;
        /**
         * Stored as sent; nothing here caps or checks it.
         */
        @SerializedName("limit")
        public int limit;
        @SerializedName("tab_hidden")
        public int tabHidden;
        @SerializedName("group_hidden")
        public int groupHidden;

        /**
         * True only for exactly 1; 0, an absent key or any other number reads as not hidden.
         */
        public boolean isTabHidden() {
            return tabHidden == 1;
        }

        /**
         * Whether group classes hide the bonus-point tab.
         */
        public boolean isBonusPointsHidden() {
            // Reads groupHidden, not tabHidden, so the two flags are independent: tab_hidden 1
            // with group_hidden 0 makes isTabHidden true but this method false.
            return groupHidden == 1;
        }
    }
}
