/*
 * Holds the settings for one signaling session as a mutable bean. It covers the token, the user id
 * and the local stream id, along with the signaling server address, a timeout and the
 * auto-subscribe flag. It also keeps the room and user names, a session count, six numeric limits
 * on tracks, bitrate and size, and a VideoStreamConfig. Field initializers supply defaults that
 * the setters overwrite without any checks. buildExcludeJson is the only method that derives a
 * value, turning the stream id into a JSON payload.
 */
package live.player2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RtcConfig {
    private String token;
    private String userId;
    private String streamId;
    /**
     * Default server address, kept until setServerUrl replaces it.
     */
    private String serverUrl = "wss://test-webrtc.example:3010";
    /**
     * Default of 2000, returned by getTimeoutMs until setTimeoutMs changes it.
     */
    private int timeoutMs = 2000;
    private boolean autoSubscribe = true;
    private String appKey;
    private String roomName;
    @Deprecated
    private String userName;

    private int sessionCount;

    public void setServerUrl(String sign_server) {
        this.serverUrl = sign_server;
    }

    /**
     * Defaults for the six limits below; setLimits replaces all of them together.
     */
    private int maxTracks = 30;
    private int minTracks = 5;
    private int maxBitrate = 200;
    private int minBitrate = 5;
    private int maxWidth = 20;
    private int maxHeight = 6;

    private VideoStreamConfig videoConfig;

    public void setVideoConfig(VideoStreamConfig video){
        this.videoConfig=video;
    }


    public String getToken() {
        return token;
    }

    public String getUserId(){
        return userId;
    }

    public String getStreamId() {
        return streamId;
    }
    public int getTimeoutMs() {
        return timeoutMs;
    }


    public String getRoomName(){return roomName;}

    public String getUserName(){return userName;}



    /**
     * 构建exclude列表，包含本地streamId
     * */
    public JSONObject buildExcludeJson(){
        // Wraps the current streamId in a one-element array under the key "exclude"; for streamId
        // "cam1" the result is {"exclude":["cam1"]}.
        String localVideo;
        JSONArray array = new JSONArray();
        localVideo = streamId;

        JSONArray exclude = new JSONArray();
        exclude.put(localVideo);
        JSONObject json = new JSONObject();
        // If the put throws, the exception is printed and the still-empty JSON object is returned.
        try {
            json.put("exclude", exclude);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }


    public int getMaxWidth(){
        return maxWidth;
    }


    public int getSessionCount(){
        return sessionCount;
    }


    public String getServerUrl() {
        return this.serverUrl;
    }


    public VideoStreamConfig getVideoConfig(){return videoConfig;}

    public int getMinBitrate(){return minBitrate;}

    public int getMaxBitrate(){return maxBitrate;}

    public int getMaxTracks() {
        return maxTracks;
    }

    public int getMaxHeight(){return maxHeight;
    }

    public int getMinTracks() {
        return minTracks;
    }

    public boolean isAutoSubscribe() {
        return autoSubscribe;
    }

    public void setToken(String token){
        this.token = token;
    }
    public void setAutoSubscribe(boolean flag){this.autoSubscribe = flag;}

    public void setUserId(String userId){
        this.userId = userId;
    }

    /**
     * The parameter order differs from the field order: each argument goes to the field of the
     * same name, so callers must match by name, not by position.
     */
    public void setLimits(int minBitrate, int minTracks, int maxWidth,int maxTracks, int maxHeight,int maxBitrate) {
        this.minBitrate = minBitrate;
        this.maxTracks = maxTracks;
        this.maxBitrate = maxBitrate;
        this.minTracks = minTracks;
        this.maxHeight = maxHeight;
        this.maxWidth = maxWidth;
    }

    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }


    public void setTimeoutMs(int timeoutMs) {
        this.timeoutMs = timeoutMs;
    }


    public void setRoomName(String room_name) {
        this.roomName = room_name;
    }

    public void setUserName(String user_name) {
        this.userName = user_name;
    }


    public void setSessionCount(int count){
        this.sessionCount = count;
    }
}
