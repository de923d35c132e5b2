package app.brivirex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import bjy.rtc.RtcConstants;

/**
 * The Tencent adapter's rules on the TRTC stand-in (the room join itself is in AvManagerImplTest): the app id
 * check, the room parameters, the forced bitrate, the zoom range and the TRTC user id of each media session.
 */
@RunWith(RobolectricTestRunner.class)
public class TencentRtcAdapterTest {

    private final TencentRtcAdapter adapter = new TencentRtcAdapter(RuntimeEnvironment.getApplication());
    private final TRTCCloud trtc = TRTCCloud.sharedInstance(RuntimeEnvironment.getApplication());

    @After
    public void destroy() {
        adapter.destroy();
    }

    @Test
    public void checksTheAppIdAndEntersWithTheRoomsParameters() {
        Map<String, Object> options = new HashMap<>();
        assertFalse("no app id", adapter.validateParams(options));
        options.put("appId", "1400");
        assertFalse("app id of the wrong type", adapter.validateParams(options));
        options.put("appId", 1400);
        options.put("DemoUI", true);
        options.put("token", "1010-sig");
        assertTrue(adapter.validateParams(options));

        Map<String, Object> room = new HashMap<>();
        room.put("uid", "1010");
        room.put("roomid", 42);
        room.put("video_send_bps", "800");
        assertEquals(0, adapter.applyParams(room));
        assertEquals(1400, trtc.roomParams.sdkAppId);
        assertEquals("1010", trtc.roomParams.userId);
        assertEquals("1010-sig", trtc.roomParams.userSig);
        assertEquals("{\"strGroupId\":\"42\"}", trtc.roomParams.businessInfo);
        assertEquals(21, trtc.roomParams.role);
        assertEquals(800, trtc.encParam.videoBitrate);

        // Zoom levels are kept within 0..0.9 and scaled by 10.
        adapter.setZoomLevel(2.0f);
        assertEquals(9.0f, trtc.cameraZoomRatio, 0.001);
        adapter.setZoomLevel(-1.0f);
        assertEquals(0.0f, trtc.cameraZoomRatio, 0.001);
    }

    @Test
    public void addressesEachMediaSessionUnderItsOwnTrtcUser() {
        Map<String, Object> options = new HashMap<>();
        options.put("appId", 1400.0);
        assertTrue(adapter.validateParams(options));
        // Session 2 (the second camera) is the user id plus 3, session 4 plus 2; the flags are audio and video.
        adapter.setRemoteStreamFlags("1010", true, false, 2);
        assertTrue(trtc.mutedRemoteVideo.contains("1013"));
        assertFalse(trtc.mutedRemoteAudio.contains("1013"));
        adapter.getStreamCapability("1010", 4, RtcConstants.VideoStreamType.VIDEO_STREAM_LOW);
        assertEquals(TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SMALL, (int) trtc.remoteStreamTypes.get("1012"));
        adapter.getCapability(RtcConstants.VideoStreamType.VIDEO_STREAM_HIGH);
        assertEquals(TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, trtc.priorRemoteStreamType);
    }
}
