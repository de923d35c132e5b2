/*
 * Enumerates the SDK's error codes, each pairing a numeric code with a short name and a readable
 * description, grouped by range: 4xx and 5xx server replies, 10xxx common, 11xxx device and SDK
 * setup, 20xxx connection and publishing, 30xxx log packing, 40xxx file transfer and 50xxx SFU
 * errors. Lookups scan values() in declaration order, so the first constant with a matching code
 * wins. Each constant also carries a mutable tag and an optional subCode. Enum constants are
 * single shared instances, so a tag set on one is seen by every holder of that constant.
 */
package rtc.stats;

/**
 * represent webrtc error code.
 *
 */
public enum ErrorCode {
    E401(401,"NOT_AVAILABLE","user not available"),
    E402(402,"NOT_EXIST","not exist"),
    E403(403,"ALREADY_EXIST","already exist"),
    E404(404, "NOT_READY", "not ready yet,try again"),
    E405(405,"INVALID_REQUEST","it's a invalid request"),
    E406(406,"NOT_ALLOWED","server refused or message type is illegal"),
    E407(407,"TOKEN_INVALID","token invalid"),
    E500(500,"INTERNAL_ERROR","occurs a internal error"),
    E501(501,"ROOT_DOWN","Root occurs a error"),
    E503(502,"ROUTER_DOWN","router down"),

    // common
    E10001(10001,"PUBLISH_FAILED_ERROR","No available server in this area"),
    E10002(10002,"TOKEN_INVALID_ERROR","No token or token invalid"),
    E10003(10003,"USER_EXISTED_ERROR","User existed."),
    E10004(10004,"UNKNOWN_AREA_ERROR","Unknown area"),
    E10005(10005,"INVALID_REQUEST_ERROR","invalid request"),
    E10006(10006, "SERVER_NOT_EXISTED_ERROR", "Server no existed"),
    E10007(10007, "PUBLISHER_NOT_AVAILABLE", "publisher not available"),
    E10008(10008, "NOT_JOINED", "not joined"),
    // sdk relative error
    E11001(11001,"LIVEPLAYER_INIT_ERROR","LivePlayer object uninitialized"),
    E11002(11002, "CAMERA_SWITCH_ERROR", "camera switch error"),
    E11003(11003, "CAMERA_ERROR", "camera error"),
    E11004(11004, "NO_CAMERA_DEVICE", "not found available camera"),
    E11006(11006, "REMOTE_VIDEO_FREEZE", "Remote video freeze for a long time"),
    E11007(11007, "LOCAL_VIDEO_FREEZE", "Local video had been freezed or black for a long time"),
    E11008(11008, "NO_LOCAL_STREAM", "Local stream not available"),
    E11009(11009, "NO_PERMISSION_TO_SHARESCREEN", "No permission to share screen"),
    E11010(11010, "CREATE_PCF_FAILED", "Failed to create PeerConnectionFactory"),
    E11011(11011, "INIT_LOCAL_STREAM_FAILED", "Failed to init local stream"),
    E11012(11012, "NO_CAMERA_PERMISSION", "no camera permission"),
    E11013(11013, "NO_MIC_PERMISSION", "no mic permission"),
    //rtc related error
    E20001(20001, "SERVER_CONNECT_ERROR", "connect server error, please check your network"),
    E20002(20002, "SESSION_ERROR", "something wrong with your session"),
    E20003(20003, "SENDER_ERROR", "something wrong when publishing, please try again"),
    E20004(20004, "PUBLISH_ERROR", "publish time out"),
    E20005(20005, "PUBLISHER_CREATE_PC_FAILED", "Failed to create Publisher peerconnection"),
    E20006(20006, "HARDWARE_NOT_SUPPORT", "Exceeded the maximum stream number of supported devices"),
    E20007(20007, "SUBSCRIBE_ERROR_WRONG_SDP", "Wrong sdp string when subscribing"),

    //upload log file error
    E30002(30002, "LOG_FILE_ERROR", "something wrong with your log file,please check this file"),
    E30003(30003,"ZIP_FILE_ERROR","your zip file do not exist, please make sure it exist ."),
    E30004(30004,"ZIP_ERROR","unable to zip your file"),

    //file upload error
    E40001(40001, "INTERNAL_ERROR","something wrong with your network , please try late"),
    E40002(40002, "FILE_ERROR", "something wrong with your file,please check this file"),
    E40003(40003, "FILE_SIZE_ERROR", "your file's size is bigger than the limit(10mb)"),
    E40004(40004, "SEND_FILE_ERROR", "this sender is sending file,please wait for the completion of the send"),


    //sfu common error
    E50000(50000, "JSON_PARSE_ERROR","json error"),
    /**
     * Only constant built with the four-argument constructor; its subCode 10002 equals the code of
     * E10002, the other token error.
     */
    E50001(50001, "SFU_TOKEN_ERROR","no token or token invalid", 10002),
    E50002(50002,"SFU_CONNECTION_ERROR","sfu connection error"),
    E50003(50003, "ICE_CONNECTION_FAILED", "ICE connection failed."),
    E50004(50004, "PEERCONNECTION_FAILED", "Peer connection state change to failed"),
    E50005(50005, "REPEATED_SUBSCRIBE", "Not allowed to subscribe repeatedly"),
    E50006(50006, "NOT_EXIST_PEER", "Not allowed to subscribe a non exist peer"),

    E50098(50098, "SFU_ERROR_UNKNOW_MESSAGE_TYPE", "unknow sfu message type"),
    E50099(50099, "SFU_ERROR_INTERNAL","receive error signal message");

    /**
     * Starts null, because no constructor sets it; only setTag changes it.
     */
    public String tag;

    /**
     * Stays -1 for every constant built with the three-argument constructor, since that
     * constructor never assigns it.
     */
    public int subCode = -1;

    /**
     * This is the value both lookup methods match on. Nothing in the enum forces it to be unique,
     * so a repeated value resolves to the constant declared first.
     */
    public int code;

    public String name;

    public String description;
    public static final String REPUBLISH_ACTION = "republish";
    public static final String RESUBSCRIBE_ACTION = "resubscribe";
    public static final String REJOIN_ACTION = "rejoin";

    private ErrorCode(int code,String name,String description){
        this.code = code;
        this.name = name;
        this.description = description;
    }

    /**
     *  根据SDK code来获取Error对象
     */
    public static ErrorCode findByCode(int code) {
        for (ErrorCode errorCode : ErrorCode.values()) {
            if (errorCode.getCode() == code) {
                return errorCode;
            }
        }
        return null;
    }

    /**
     *  根据errorCode来获取Error对象
     */
    public static ErrorCode findByErrorCode(int errorCode) {
        for (ErrorCode code : ErrorCode.values()) {
            if (code.getErrorCode() == errorCode) {
                return code;
            }
        }
        return null;
    }

    public String getTag() {
        return tag;
    }

    public int getCode() {
        return code;
    }

    /**
     * Alias of getCode(); both return the same field.
     */
    public int getErrorCode() {
        return code;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * Used only by E50001, to attach a subCode.
     */
    private ErrorCode(int code, String name, String description, int subCode) {
        this.code = code;
        this.name = name;
        this.description = description;
        this.subCode = subCode;
    }
}
