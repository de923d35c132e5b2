// Stand-in for the Tencent TRTC SDK's TRTCCloudDef (native SDK, cannot run on a JVM): the constants
// and parameter classes the code uses, under their public names.
package com.tencent.trtc;

import android.view.View;

public class TRTCCloudDef {

    public static final int TRTC_VIDEO_STREAM_TYPE_BIG = 0;
    public static final int TRTC_VIDEO_STREAM_TYPE_SMALL = 1;
    public static final int TRTC_VIDEO_STREAM_TYPE_SUB = 2;

    public static final int TRTC_VIDEO_RENDER_MODE_FILL = 0;
    public static final int TRTC_VIDEO_RENDER_MODE_FIT = 1;

    /** Room entry parameters. */
    public static class TRTCParams {
        public int sdkAppId;
        public String userId;
        public String userSig;
        public int roomId;
        /** 20 is the anchor role (the default), 21 the audience. */
        public int role = 20;
        public String privateMapKey;
        public String businessInfo;

        public TRTCParams() {
        }

        public TRTCParams(int sdkAppId, String userId, String userSig, int roomId, String privateMapKey, String businessInfo) {
            this.sdkAppId = sdkAppId;
            this.userId = userId;
            this.userSig = userSig;
            this.roomId = roomId;
            this.privateMapKey = privateMapKey;
            this.businessInfo = businessInfo;
        }
    }

    /** Video encoder parameters. */
    public static class TRTCVideoEncParam {
        public int videoResolution;
        public int videoResolutionMode;
        public int videoFps;
        public int videoBitrate;
    }

    /** Local render parameters: rotation and mirror type. */
    public static class TRTCRenderParams {
        public int rotation;
        public int mirrorType;
    }

    /** Screen sharing parameters. */
    public static class TRTCScreenShareParams {
        public View floatingView;
    }

    /** One user's volume in a volume callback. */
    public static class TRTCVolumeInfo {
        public String userId;
        public int volume;
    }

    /** One user's network quality. */
    public static class TRTCQuality {
    }

    /** One result of the speed test. */
    public static class TRTCSpeedTestResult {
    }

    /** An audio frame of custom capture. */
    public static class TRTCAudioFrame {
    }

    /** A video frame of custom capture or render. */
    public static class TRTCVideoFrame {
    }

    /** Local recording parameters. */
    public static class TRTCLocalRecordingParams {
    }

    /** CDN relay parameters. */
    public static class TRTCPublishCDNParam {
    }
}
