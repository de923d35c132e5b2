package rtc.media;

import com.baijiayun.PeerConnection;
import com.baijiayun.RtpTransceiver;

import app.rtc.LogUtil;

/**
 * The shared handling of the peer connection events an observer takes no action on: they are only
 * logged.
 */
public class ObserverDefaults {
    private static final String TAG = "bjyrtc-PeerObserver";

    /**
     * The standardized ICE connection state, reported besides the legacy one.
     */
    public static void onIceConnectionChange(PeerConnection.Observer observer, PeerConnection.IceConnectionState state) {
        LogUtil.debug(TAG, observer + " standardized ICE connection state: " + state);
    }

    public static void onTrack(PeerConnection.Observer observer, RtpTransceiver transceiver) {
        LogUtil.debug(TAG, observer + " track on transceiver " + transceiver);
    }
}
