// Stand-in for the maker's WebRTC fork (com.baijiayun): which hardware video encoders the device has,
// read from the system codec list. The fork's own short member names are kept.
package com.baijiayun;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

public class MediaCodecVideoEncoder {

    private static boolean hasEncoder(String mime, String profile) {
        try {
            for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
                if (!info.isEncoder() || info.getName().startsWith("OMX.google.") || info.getName().startsWith("c2.android.")) {
                    continue;
                }
                for (String type : info.getSupportedTypes()) {
                    if (!type.equalsIgnoreCase(mime)) {
                        continue;
                    }
                    if (profile == null) {
                        return true;
                    }
                    for (MediaCodecInfo.CodecProfileLevel level : info.getCapabilitiesForType(type).profileLevels) {
                        if (level.profile == MediaCodecInfo.CodecProfileLevel.AVCProfileHigh) {
                            return true;
                        }
                    }
                }
            }
        } catch (RuntimeException e) {
            return false;
        }
        return false;
    }

    /** Whether a hardware H.264 encoder exists. */
    public static boolean x() {
        return hasEncoder("video/avc", null);
    }

    /** Whether a hardware H.264 encoder with the high profile exists. */
    public static boolean w() {
        return hasEncoder("video/avc", "high");
    }

    /** Whether a hardware VP8 encoder exists. */
    public static boolean A() {
        return hasEncoder("video/x-vnd.on2.vp8", null);
    }

    /** Whether a hardware VP9 encoder exists. */
    public static boolean C() {
        return hasEncoder("video/x-vnd.on2.vp9", null);
    }
}
