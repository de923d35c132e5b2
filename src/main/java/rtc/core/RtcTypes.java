/*
 * Collects the value types passed through the RtcEngine API: enums whose constants mostly carry an
 * int code, and mutable holder classes whose public fields callers fill in directly. LogLevel,
 * SystemVolumeType, AudioMode, AudioQuality, QosPreference and StreamType expose their code
 * through getValue. Most other enums store a code with no accessor, and GSensorMode and
 * ConnectionState carry none. Only QosPreference adds a reverse lookup from code to constant.
 */
package rtc.core;

import android.view.View;

public class RtcTypes {
    public RtcTypes() {
    }

    /**
     * Carries no int code; the constant itself is the only identifier.
     */
    public static enum GSensorMode {
        BRTC_GSENSOR_MODE_DISABLE,
        BRTC_GSENSOR_MODE_UIAUTOLAYOUT,
        BRTC_GSENSOR_MODE_UIFIXLAYOUT;

        private GSensorMode() {
        }
    }

    /**
     * Like GSensorMode, this enum has no int code, only its constants.
     */
    public static enum ConnectionState {
        Inited,
        Connecting,
        Failed,
        Disconnected,
        Connected,
        Closed;

        private ConnectionState() {
        }
    }

    public static class VideoRenderParams {
        public VideoRotation rotation;
        public FillMode fillMode;
        public MirrorType mirrorType;

        /**
         * Defaults give no rotation, fill mode Fill and mirror Auto, so callers change only the
         * fields they care about.
         */
        public VideoRenderParams() {
            this.rotation = VideoRotation.BRTCVideoRotation_0;
            this.fillMode = FillMode.BRTCVideoFillMode_Fill;
            this.mirrorType = MirrorType.BRTCVideoMirrorTypeAuto;
        }
    }
    public static class ViewHolder {
        /**
         * Stays null until assigned, since the constructor sets nothing.
         */
        public View view;
        public ViewHolder() {
        }
    }
    public static class KeyValuePair {
        public String key;
        public int value;

        public KeyValuePair(String key, int value) {
            this.key = key;
            this.value = value;
        }
    }

    public static class QosControlParams {
        public QosPreference qosPreference;
        public int controlMode;

        public QosControlParams(QosPreference pq, int cm) {
            this.qosPreference = pq;
            this.controlMode = cm;
        }

        @Override
        public String toString() {
            // Dereferences qosPreference, so a null preference, which QosPreference.fromValue can
            // return, throws NullPointerException here. Smooth with mode 1 prints {ControlMode=1,
            // QosPref=0}.
            return "{ControlMode=" + this.controlMode + ", QosPref=" + this.qosPreference.getValue() + "}";
        }
    }

    public static class VideoEncodeParams {
        public int minWidth;
        public int maxWidth;
        public int minHeight;
        public int fps;
        public ResolutionMode resolutionMode;

        /**
         * Defaults: width between 400 and 640, minimum height 360, 15 fps, portrait resolution
         * mode.
         */
        public VideoEncodeParams() {
            this.minWidth = 400;
            this.maxWidth = 640;
            this.minHeight = 360;
            this.fps = 15;
            this.resolutionMode = ResolutionMode.BRTCVideoResolutionModePortrait;
        }
    }

    public static class UserId {
        private String stringValue;
        private int intValue;

        /**
         * Keeps both forms in step: 42 gives intValue 42 and stringValue "42".
         */
        public UserId(int uid) {
            this.intValue = uid;
            this.stringValue = String.valueOf(uid);
        }

        public String getStringValue() {
            return this.stringValue;
        }

        public int getIntValue() {
            return this.intValue;
        }

        /**
         * Parsing comes first, so non-numeric text such as "abc" throws before stringValue is set:
         * the trace is printed, intValue stays 0 and stringValue stays null. A null uid also makes
         * parseInt throw NumberFormatException, with the same result. "007" gives intValue 7 but
         * keeps stringValue "007", so the two forms can differ.
         */
        public UserId(String uid) {
            try {
                this.intValue = Integer.parseInt(uid);
                this.stringValue = uid;
            } catch (NumberFormatException exception) {
                exception.printStackTrace();
            }
        }
    }

    public static class ConnectParams {
        public String appId;
        public String roomId;
        public UserId userId;
        public String sign;

        public ConnectParams(String appId, String roomId, UserId userId, String sign) {
            this.roomId = roomId;
            this.userId = userId;
            this.sign = sign;
            this.appId = appId;
        }

        @Override
        public String toString() {
            // Reads userId.getIntValue, so a null userId throws here, and a UserId built from
            // non-numeric text prints user:0.
            return "BRTCParams:{app: " + this.appId + ", room:" + this.roomId + ", user:" + this.userId.getIntValue() + ", sign:" + this.sign + "}";
        }
    }


    /**
     * Codes rise with severity from Verbose 0 to None 6; isEnabledFor compares these codes.
     */
    public static enum LogLevel {
        BRTCLogLevelVerbose(0),
        BRTCLogLevelDebug(1),
        BRTCLogLevelInfo(2),
        BRTCLogLevelWarn(3),
        BRTCLogLevelError(4),
        BRTCLogLevelFatal(5),
        BRTCLogLevelNone(6);

        private final int value;

        private LogLevel(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }

        /**
         * True when this level's code is at or below outLevel's. Info(2).isEnabledFor(Warn) is
         * true, Error(4).isEnabledFor(Warn) is false, and None(6) is enabled only for None.
         */
        public boolean isEnabledFor(LogLevel outLevel) {
            return this.value <= outLevel.getValue();
        }
    }

    /**
     * DeviceManagerImpl maps these constants to TX volume types by identity, not through getValue.
     */
    public static enum SystemVolumeType {
        BRTCSystemVolumeTypeAuto(0),
        BRTCSystemVolumeTypeVOIP(1),
        BRTCSystemVolumeTypeMedia(2);

        private final int value;

        private SystemVolumeType(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
    }

    public static enum AudioMode {
        BRTCAudioModeSpeakerphone(0),
        BRTCAudioModeEarpiece(1);

        private final int value;

        private AudioMode(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
    }

    /**
     * Codes start at 1 rather than 0, unlike the other coded enums here.
     */
    public static enum AudioQuality {
        BRTCAudioQualitySpeech(1),
        BRTCAudioQualityDefault(2),
        BRTCAudioQualityMusic(3);

        private int value;

        private AudioQuality(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
    }

    public static enum QosPreference {
        BRTCVideoQosPreferenceSmooth(0),
        BRTCVideoQosPreferenceClear(1);

        private final int value;

        private QosPreference(int value) {
            this.value = value;
        }

        /**
         * Linear scan of values(). It returns null for any code that matches no constant, such as
         * 2, so a caller must check the result before calling getValue.
         */
        public static QosPreference fromValue(int value) {
            QosPreference[] preferences = values();
            int count = preferences.length;

            for (int index = 0; index < count; ++index) {
                QosPreference preference = preferences[index];
                if (value == preference.value) {
                    return preference;
                }
            }

            return null;
        }

        public int getValue() {
            return this.value;
        }
    }

    /**
     * Has no getter, so its codes cannot be read through this class; QosControlParams stores its
     * mode as a plain int.
     */
    public static enum QosControlMode {
        BRTCQosControlModeClient(0),
        BRTCQosControlModeServer(1);

        private int value;

        private QosControlMode(int value) {
            this.value = value;
        }
    }

    public static enum SnapshotSourceType {
        BRTCSnapshotSourceTypeStream(0),
        BRTCSnapshotSourceTypeView(1);

        private int value;

        private SnapshotSourceType(int value) {
            this.value = value;
        }
    }

    public static enum MirrorType {
        BRTCVideoMirrorTypeAuto(0),
        BRTCVideoMirrorTypeEnable(1),
        BRTCVideoMirrorTypeDisable(2);

        private int value;

        private MirrorType(int value) {
            this.value = value;
        }
    }

    /**
     * Codes run 0 to 3 in declaration order instead of equalling the degrees in the names;
     * BRTCVideoRotation_270 carries 3.
     */
    public static enum VideoRotation {
        BRTCVideoRotation_0(0),
        BRTCVideoRotation_90(1),
        BRTCVideoRotation_180(2),
        BRTCVideoRotation_270(3);

        private int value;

        private VideoRotation(int value) {
            this.value = value;
        }
    }

    public static enum FillMode {
        BRTCVideoFillMode_Fill(0),
        BRTCVideoFillMode_Fit(1);

        private int value;

        private FillMode(int value) {
            this.value = value;
        }
    }

    public static enum StreamType {
        BRTCVideoStreamTypeBig(0),
        BRTCVideoStreamTypeSmall(1),
        BRTCVideoStreamTypeSub(2);

        private final int value;

        private StreamType(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
    }

    public static enum ResolutionMode {
        BRTCVideoResolutionModeLandscape(0),
        BRTCVideoResolutionModePortrait(1);

        private int value;

        private ResolutionMode(int value) {
            this.value = value;
        }
    }

    /**
     * Codes are sparse and grouped: 1 to 7 for the square sizes, then 50 to 64, then 100 to 114,
     * each group stepping by 2. No accessor or lookup for them exists in this class.
     */
    public static enum VideoResolution {
        BRTC_VIDEO_RESOLUTION_120_120(1),
        BRTC_VIDEO_RESOLUTION_160_160(3),
        BRTC_VIDEO_RESOLUTION_270_270(5),
        BRTC_VIDEO_RESOLUTION_480_480(7),
        BRTC_VIDEO_RESOLUTION_160_120(50),
        BRTC_VIDEO_RESOLUTION_240_180(52),
        BRTC_VIDEO_RESOLUTION_280_210(54),
        BRTC_VIDEO_RESOLUTION_320_240(56),
        BRTC_VIDEO_RESOLUTION_400_300(58),
        BRTC_VIDEO_RESOLUTION_480_360(60),
        BRTC_VIDEO_RESOLUTION_640_480(62),
        BRTC_VIDEO_RESOLUTION_960_720(64),
        BRTC_VIDEO_RESOLUTION_160_90(100),
        BRTC_VIDEO_RESOLUTION_256_144(102),
        BRTC_VIDEO_RESOLUTION_320_180(104),
        BRTC_VIDEO_RESOLUTION_480_270(106),
        BRTC_VIDEO_RESOLUTION_640_360(108),
        BRTC_VIDEO_RESOLUTION_960_540(110),
        BRTC_VIDEO_RESOLUTION_1280_720(112),
        BRTC_VIDEO_RESOLUTION_1920_1080(114);

        private int value;

        private VideoResolution(int value) {
            this.value = value;
        }
    }
}
