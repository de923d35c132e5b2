// Stand-in for the Tencent TRTC SDK's TRTCCloudDef (native SDK, cannot run on a JVM): the constants
// and parameter classes the code uses, under their public names.
package com.tencent.trtc;

import android.view.View;

import java.nio.ByteBuffer;

import javax.microedition.khronos.egl.EGLContext;

public class TRTCCloudDef {

    public static final int TRTC_VIDEO_STREAM_TYPE_BIG = 0;
    public static final int TRTC_VIDEO_STREAM_TYPE_SMALL = 1;
    public static final int TRTC_VIDEO_STREAM_TYPE_SUB = 2;

    public static final int TRTC_VIDEO_RENDER_MODE_FILL = 0;
    public static final int TRTC_VIDEO_RENDER_MODE_FIT = 1;

    public static final int TRTC_VIDEO_RESOLUTION_MODE_LANDSCAPE = 0;
    public static final int TRTC_VIDEO_RESOLUTION_MODE_PORTRAIT = 1;

    /** 4:3 resolutions. */
    public static final int TRTC_VIDEO_RESOLUTION_320_240 = 56;
    public static final int TRTC_VIDEO_RESOLUTION_480_360 = 60;
    public static final int TRTC_VIDEO_RESOLUTION_640_480 = 62;
    public static final int TRTC_VIDEO_RESOLUTION_960_720 = 64;

    /** 16:9 resolutions. */
    public static final int TRTC_VIDEO_RESOLUTION_320_180 = 104;
    public static final int TRTC_VIDEO_RESOLUTION_480_270 = 106;
    public static final int TRTC_VIDEO_RESOLUTION_640_360 = 108;
    public static final int TRTC_VIDEO_RESOLUTION_960_540 = 110;
    public static final int TRTC_VIDEO_RESOLUTION_1280_720 = 112;
    public static final int TRTC_VIDEO_RESOLUTION_1920_1080 = 114;

    /** Room entry parameters. */
    public static class TRTCParams {
        public int sdkAppId;
        public String userId;
        public String userSig;
        public int roomId;
        /** 20 is the anchor role (the default), 21 the audience. */
        public int role = 20;
        /** CDN stream id of this user's video, or null for the default. */
        public String streamId;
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
        /** Whether the encoder may lower the resolution when the network weakens. */
        public boolean enableAdjustRes;
    }

    /** Render parameters: rotation, fill mode and mirror type. */
    public static class TRTCRenderParams {
        public int rotation;
        public int fillMode;
        public int mirrorType;
    }

    /** Network QoS: what the encoder keeps when the network weakens, and who decides. */
    public static class TRTCNetworkQosParam {
        /** 1 smooth (keep the frame rate), 2 clear (keep the resolution). */
        public int preference = 2;
        /** 0 the SDK decides, 1 the server. */
        public int controlMode = 1;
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

    /** An OpenGL texture with the EGL context it belongs to. */
    public static class TRTCTexture {
        public int textureId;
        public EGLContext eglContext10;
        public android.opengl.EGLContext eglContext14;
    }

    /** A video frame of custom capture, processing or render. */
    public static class TRTCVideoFrame {
        public int pixelFormat;
        public int bufferType;
        public TRTCTexture texture;
        public byte[] data;
        public ByteBuffer buffer;
        public int width;
        public int height;
        public long timestamp;
        public int rotation;
    }

    /** Local recording parameters. */
    public static class TRTCLocalRecordingParams {
    }

    /** CDN relay parameters. */
    public static class TRTCPublishCDNParam {
    }
}
