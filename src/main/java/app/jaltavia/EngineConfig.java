/*
 * Extends ConnectParams with video, bitrate, audio, logging and identity settings; BaseRtcEngine's
 * constructor reads five of them.
 */
package app.jaltavia;

import android.content.Context;

import rtc.core.RtcTypes;

public class EngineConfig extends RtcTypes.ConnectParams {
    public int videoFps = 30;
    public int maxVideoFps = 30;
    public int minVideoFps = 30;
    public int screenFps = 30;
    public int qualityLevel = 2;
    public int maxBitrate = 600;
    public int minBitrate = 200;
    public float scaleRatio;
    public int audioChannels = 1;
    public int logLevel = 3;
    public ClientInfo clientInfo;
    public Context context;
    public int bizType;
    public int sdkMode;
    public String userId2;
    public String joinToken;
    public String roomId2;
    public String userSig;
    public String token;
    public String traceId;
    public String region;
    public String extraInfo;
    public String apiUrl;

    /**
     * Passes only appId, roomId, userId and sign on to ConnectParams; every field declared here
     * keeps its initializer, or 0 or null, until the caller sets it.
     */
    public EngineConfig(RtcTypes.ConnectParams params) {
        super(params.appId, params.roomId, params.userId, params.sign);
    }
}
