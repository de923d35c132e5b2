package app.rtc.message;

/**
 * The room and device facts of the runtime_info_res debug reply.
 */
public class RuntimeInfo {
    public String chatServer;
    public String roomServer;
    public String masterServer;
    public String token;
    public String password;
    public long timestamp;
    public int retryCount;
    public int timeout;
    public String userName;
    public String displayName;
    public int maxRetry;
    public int state;
    public String roomId;
    public String sessionId;
    public String nickname;
}
