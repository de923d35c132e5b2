/*
 * Catalog of streaming, signalling, device and file error codes. Each constant carries a numeric
 * code, a symbolic name, a readable message and an optional sub-code. Callers turn a received
 * number back into a constant through fromCode or fromNumber, which behave the same because
 * getNumber returns code. Enum constants are singletons, so the public fields and the extra text
 * set through setExtra are shared state seen by every holder of that constant.
 */
package app.rtc.error;

public enum ErrorCode {

    E401(401, "NOT_AVAILABLE", "user not available"),

    /**
     * 信息不存在
     */
    E402(402, "NOT_EXIST", "not exist"),

    /**
     * 已经存在（重复的）
     */
    E403(403, "ALREADY_EXIST", "already exist"),

    /**
     * 还没完成（准备好）
     */
    E404(404, "NOT_READY", "not ready yet,try again"),

    /**
     * 非法请求
     */
    E405(405, "INVALID_REQUEST", "it's a invalid request"),

    /**
     * 服务端拒绝
     */
    E406(406, "NOT_ALLOWED", "server refused or message type is illegal"),

    /**
     * token验证失败
     */
    E407(407, "TOKEN_INVALID", "token invalid"),

    /**
     * 服务内部故障
     */
    E500(500, "INTERNAL_ERROR", "occurs a internal error"),

    /**
     * 服务节点故障
     */
    E501(501, "ROOT_DOWN", "Root occurs a error"),

    /**
     * 服务路由故障
     */
    E503(502, "ROUTER_DOWN", "router down"),

    E10001(10001, "PUBLISH_FAILED_ERROR", "No available server in this area"),

    /**
     * 用户token请求时，token校验失败
     */
    E10002(10002, "TOKEN_INVALID_ERROR", "No token or token invalid"),

    E10003(10003, "USER_EXISTED_ERROR", "User existed."),

    /**
     * 选择错误的serviceArea，服务端不支持的serviceArea
     */
    E10004(10004, "UNKNOWN_AREA_ERROR", "Unknown area"),

    /**
     * 请求不合法
     */
    E10005(10005, "INVALID_REQUEST_ERROR", "invalid request"),

    /**
     * 所请求的服务地区信令服务器不存在
     */
    E10006(10006, "SERVER_NOT_EXISTED_ERROR", "Server no existed"),

    E10007(10007, "PUBLISHER_NOT_AVAILABLE", "publisher not available"),

    E10008(10008, "NOT_JOINED", "not joined"),

    /**
     * LivePlayer 对象尚未初始化
     */
    E11001(11001, "LIVEPLAYER_INIT_ERROR", "LivePlayer object uninitialized"),

    /**
     * LivePlayer 对象摄像头切换失败
     */
    E11002(11002, "CAMERA_SWITCH_ERROR", "camera switch error"),

    /**
     * LivePlayer 对象摄像头失败
     */
    E11003(11003, "CAMERA_ERROR", "camera error"),

    E11004(11004, "NO_CAMERA_DEVICE", "not found available camera"),

    /**
     * 远端视频流长时间没有动画
     */
    E11006(11006, "REMOTE_VIDEO_FREEZE", "Remote video freeze for a long time"),

    /**
     * 本地视频流长时间没有动静
     */
    E11007(11007, "LOCAL_VIDEO_FREEZE", "Local video had been freezed or black for a long time"),

    /**
     * 本地视频流不可用
     */
    E11008(11008, "NO_LOCAL_STREAM", "Local stream not available"),

    /**
     * 未取得共享屏幕权限
     */
    E11009(11009, "NO_PERMISSION_TO_SHARESCREEN", "No permission to share screen"),

    /**
     * 创建PeerConnectionFactory失败
     */
    E11010(11010, "CREATE_PCF_FAILED", "Failed to create PeerConnectionFactory"),

    /**
     * 本地Stream对象初始化失败
     */
    E11011(11011, "INIT_LOCAL_STREAM_FAILED", "Failed to init local stream"),

    /**
     * 未取得摄像头权限
     */
    E11012(11012, "NO_CAMERA_PERMISSION", "no camera permission"),

    /**
     * 未取得麦克风权限
     */
    E11013(11013, "NO_MIC_PERMISSION", "no mic permission"),

    /**
     * 信令服务器连接出现错误
     */
    E20001(20001, "SERVER_CONNECT_ERROR", "connect server error, please check your network"),

    /**
     * Sender会话故障
     */
    E20002(20002, "SESSION_ERROR", "something wrong with your session"),

    /**
     * Sender推流失败
     */
    E20003(20003, "SENDER_ERROR", "something wrong when publishing, please try again"),

    /**
     * 推流任务超时未得到任何响应
     */
    E20004(20004, "PUBLISH_ERROR", "publish time out"),

    /**
     * 创建publisher的PC对象失败
     */
    E20005(20005, "PUBLISHER_CREATE_PC_FAILED", "Failed to create Publisher peerconnection"),

    /**
     * 当前客户端支持的最大流数量达到上限
     */
    E20006(20006, "HARDWARE_NOT_SUPPORT", "Exceeded the maximum stream number of supported devices"),

    /**
     * 拉流时，提供的sdp字符串错误
     */
    E20007(20007, "SUBSCRIBE_ERROR_WRONG_SDP", "Wrong sdp string when subscribing"),

    /**
     * 本地写日志文件失败
     */
    E30002(30002, "LOG_FILE_ERROR", "something wrong with your log file,please check this file"),

    E30003(30003, "ZIP_FILE_ERROR", "your zip file do not exist, please make sure it exist ."),

    /**
     * zip失败
     */
    E30004(30004, "ZIP_ERROR", "unable to zip your file"),

    /**
     * 内部错误：网络请求超时
     */
    E40001(40001, "INTERNAL_ERROR", "something wrong with your network , please try late"),

    /**
     * 文件存在错误
     */
    E40002(40002, "FILE_ERROR", "something wrong with your file,please check this file"),

    /**
     * 文件过大
     */
    E40003(40003, "FILE_SIZE_ERROR", "your file's size is bigger than the limit(10mb)"),

    /**
     * 重复发送
     */
    E40004(40004, "SEND_FILE_ERROR", "this sender is sending file,please wait for the completion of the send"),

    /**
     * JSON解析错误
     */
    E50000(50000, "JSON_PARSE_ERROR", "json error"),

    /**
     * SFU服务端内部token验证失败
     */
    E50001(50001, "SFU_TOKEN_ERROR", "no token or token invalid", 10002),

    /**
     * SFU服务端连接错误
     */
    E50002(50002, "SFU_CONNECTION_ERROR", "sfu connection error"),

    /**
     * 拉流时ICE连接错误
     */
    E50003(50003, "ICE_CONNECTION_FAILED", "ICE connection failed."),

    /**
     * 拉流时，PC网络状态变为Failed
     */

    E50004(50004, "PEERCONNECTION_FAILED", "Peer connection state change to failed"),

    /**
     * 重复拉流错误
     */
    E50005(50005, "REPEATED_SUBSCRIBE", "Not allowed to subscribe repeatedly"),

    /**
     * 拉取不存在的流时
     */
    E50006(50006, "NOT_EXIST_PEER", "Not allowed to subscribe a non exist peer"),

    /**
     * 未知的sfu协议消息类型
     */
    E50098(50098, "SFU_ERROR_UNKNOW_MESSAGE_TYPE", "unknow sfu message type"),

    /**
     * SFU服务器返回的内部错误
     */
    E50099(50099, "SFU_ERROR_INTERNAL", "receive error signal message");

    /**
     * Used only by E50001, which records 10002 as its sub-code; every other constant keeps the
     * default of -1.
     */
    ErrorCode(int code, String name, String message, int subCode) {
        this.code = code;
        this.name = name;
        this.message = message;
        this.subCode = subCode;
    }

    /**
     * Leaves subCode at its field initializer of -1 and extra at null.
     */
    ErrorCode(int code, String name, String message) {
        this.code = code;
        this.name = name;
        this.message = message;
    }
    /**
     * 重新发布动作
     */
    public static final String REPUBLISH_ACTION = "republish";

    /**
     * 重新订阅动作
     */
    public static final String RESUBSCRIBE_ACTION = "resubscribe";

    /**
     * 重新加入房间动作
     */
    public static final String REJOIN_ACTION = "rejoin";
    /**
     * Numeric value matched by fromCode and fromNumber; no two constants share a code, so a lookup
     * has at most one match.
     */
    public int code;
    /**
     * Not unique: E500 and E40001 both use INTERNAL_ERROR, so lookups go by code rather than by
     * this name.
     */
    public String name;
    public String message;
    /**
     * -1 means no sub-code; the field initializer runs before either constructor body, so only the
     * four-argument constructor changes it.
     */
    public int subCode = -1;
    /**
     * Null until setExtra is called; because each constant is one shared instance, a value set
     * here stays visible to every later user of that constant.
     */
    public String extra;

    /**
     * Scans values() in declaration order and returns the constant whose code equals the argument,
     * or null when none does; for example fromCode(10002) yields E10002, not E50001, since
     * sub-codes are not compared.
     */
    public static ErrorCode fromCode(int code) {
        for (ErrorCode errorCode : ErrorCode.values()) {
            if (errorCode.getCode() == code) {
                return errorCode;
            }
        }

        return null;
    }

    /**
     * Same linear scan as fromCode, because getNumber returns code.
     */
    public static ErrorCode fromNumber(int number) {
        for (ErrorCode eumCode : ErrorCode.values()) {
            if (eumCode.getNumber() == number) {
                return eumCode;
            }
        }
        return null;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public int getCode() {
        return code;
    }

    /**
     * An alias of getCode; fromNumber compares against it.
     */
    public int getNumber() {
        return code;
    }
}
