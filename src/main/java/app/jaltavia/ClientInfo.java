/*
 * Plain holder of room, user, token, version, platform and video-quality fields.
 */
package app.jaltavia;

public class ClientInfo {
    public String roomId;
    public String userId;
    public String token;
    public String clientVersion;
    public String platform;
    public int videoQuality;
}
