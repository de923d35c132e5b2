/*
 * Request body describing how media is published: the class, user and session identity, the
 * transport type, proxy and CDN hints, and one StreamConfig per stream. Callers build it and Gson
 * serializes it; nodeType is fixed at master for every instance.
 */
package app.classroom.model;

import app.room.LiveConstants;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Map;

/**
 * 连接服务器相关信息.
 */
public class MediaPublishRequest extends BaseModel {

    @SerializedName("message_type")
    public String messageType;

    @SerializedName("class_id")
    public String classId;

    @SerializedName("user_id")
    public String userId;

    @SerializedName("user_number")
    public String userNumber;

    @SerializedName("session_id")
    public String sessionId;

    /**
     * 固定:master.
     */
    public final String nodeType = "master";

    @SerializedName("link_type")
    public LiveConstants.TransportProtocol linkType;

    /**
     * 流配置.
     */
    public ArrayList<StreamConfig> streams;

    /**
     * 优先CDN
     */
    @SerializedName("preferred_cdn")
    public String preferredCdn;

    @SerializedName("special_customer")
    public String specialCustomer;

    /**
     * UDP海外代理服务器配置
     */
    @SerializedName("udp_foreign_proxy")
    public int udpForeignProxy;

    /**
     * TCP海外代理服务器配置
     */
    @SerializedName("tcp_foreign_proxy")
    public int tcpForeignProxy;

    /**
     * MS配置
     */
    @SerializedName("ms_config")
    public Map<Object, Object> msConfig;

    /**
     * Quality, size, frame rate and audio settings for one stream; of these, only frameRate and
     * audioCodec carry snake_case JSON names.
     */
    public static class StreamConfig {

        public LiveConstants.Definition videoQuality;

        public int videoWidth;
        public int videoHeight;

        @SerializedName("frame_per_second")
        public int frameRate;

        public int audioChannels;

        @SerializedName("audio_codec")
        public int audioCodec;

        /**
         * Arguments are stored in the order given, so swapped width and height, or swapped
         * channels and codec, are not detected.
         */
        public StreamConfig(LiveConstants.Definition videoQuality, int videoWidth, int videoHeight,
                            int frameRate, int audioChannels, int audioCodec) {

            this.videoQuality = videoQuality;
            this.videoWidth = videoWidth;
            this.videoHeight = videoHeight;
            this.frameRate = frameRate;
            this.audioChannels = audioChannels;
            this.audioCodec = audioCodec;
        }
    }
}
