package camera.capture;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

/**
 * Whether the device has a hardware H.264 encoder the engine can publish with.
 */
public class Registry {
    private static final String MIME_AVC = "video/avc";
    private static Boolean supported;

    private Registry() {
    }

    /**
     * True when an encoder for video/avc exists that is not a software one (OMX.google, c2.android);
     * the answer is worked out once.
     */
    public static synchronized boolean isSupported() {
        if (supported == null) {
            supported = findHardwareEncoder();
        }
        return supported;
    }

    private static boolean findHardwareEncoder() {
        try {
            MediaCodecInfo[] infos = new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos();
            for (MediaCodecInfo info : infos) {
                if (!info.isEncoder()) {
                    continue;
                }
                String name = info.getName();
                if (name.startsWith("OMX.google.") || name.startsWith("c2.android.")) {
                    continue;
                }
                for (String type : info.getSupportedTypes()) {
                    if (MIME_AVC.equalsIgnoreCase(type)) {
                        return true;
                    }
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return false;
    }
}
