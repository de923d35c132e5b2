package trtc.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.baijiayun.live.ui.activity.RoomStand;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.jaltavia.BaseRtcEngine;
import app.jaltavia.EngineConfig;
import engine.EngineFactory;
import rtc.core.RtcListener;
import rtc.core.RtcVideoFrame;
import rtc.core.RtcTypes;
import server.Rooms;

/**
 * The TRTC engine of the BRTC layer, made by EngineFactory as BRTCAdapter makes it once the user token picks
 * TRTC: it enters the TRTC room (stand-in) with the token's app id and signature, reports its actions to the
 * collection server (the stand-in server) and leaves on destroy.
 */
@RunWith(RobolectricTestRunner.class)
public class TrtcAdapterTest {

    @Rule
    public final Rooms.StandIn server = new Rooms.StandIn();
    private final List<String> events = new CopyOnWriteArrayList<>();

    @Test
    public void entersTheTrtcRoomAndReportsToTheCollectionServer() throws Exception {
        // What BRTCAdapter takes from the token: m=1, c (the TRTC app id), l (its signature), the services.
        EngineConfig config = config();
        config.bizType = 1400;
        config.token = "trtc-sig";
        config.joinToken = "user-token";
        BaseRtcEngine engine = engine(config);
        assertTrue(engine instanceof TrtcAdapter);
        engine.joinRoom(config);

        TRTCCloud trtc = TRTCCloud.sharedInstance(RuntimeEnvironment.getApplication());
        // onLatency is the listener's entered-room callback.
        assertTrue(RoomStand.until(() -> events.contains("onLatency")));
        assertTrue(trtc.inRoom);
        assertEquals(1400, trtc.roomParams.sdkAppId);
        assertEquals("1010", trtc.roomParams.userId);
        assertEquals("trtc-sig", trtc.roomParams.userSig);
        assertEquals("1010", trtc.roomParams.streamId);
        assertEquals("{\"strGroupId\":\"42\"}", trtc.roomParams.businessInfo);
        // The join is reported over the data channel with the heartbeat (2 s).
        assertTrue(RoomStand.until(() -> server.log.stream().anyMatch(line -> line.startsWith("COLLECTION <- "))));

        engine.destroy();
        assertTrue(RoomStand.until(() -> !trtc.inRoom));
    }

    @Test
    public void unmutingAllRemoteVideoReportsEachRemoteUserSubscribedToVideo() throws Exception {
        EngineConfig config = config();
        BaseRtcEngine engine = engine(config);
        engine.joinRoom(config);
        TRTCCloud trtc = TRTCCloud.sharedInstance(RuntimeEnvironment.getApplication());
        assertTrue(RoomStand.until(() -> events.contains("onLatency")));
        // The own user (1010) comes before 2020 in the adapter's streams; onUserExit tells of 2020 entering.
        trtc.remoteUserPublished("2020");
        assertTrue(RoomStand.until(() -> events.contains("onUserExit")));
        engine.muteAllRemoteVideoStreams(false);
        assertTrue(RoomStand.until(() -> server.log.stream().anyMatch(line -> line.contains("\"action\":\"subscribe\"")
                && line.contains("{\"audio\":false,\"video\":true,\"stream\":\"2020\"}"))));
        engine.destroy();
    }

    @Test
    public void aRemoteViewKeepsItsFillModeAndRotationWhenItsMirrorIsSet() throws Exception {
        BaseRtcEngine engine = EngineFactory.create(config(), EngineFactory.EngineType.TRTC);
        // In the order rtc.core.RtcEngineImpl.startRemoteVideo sets a remote view: fill mode, rotation, mirror.
        engine.setNetworkInfo("2020", RtcTypes.FillMode.BRTCVideoFillMode_Fit);
        engine.setUserVolume("2020", RtcTypes.VideoRotation.BRTCVideoRotation_90.ordinal());
        engine.publishStreamTo("2020", RtcTypes.StreamType.BRTCVideoStreamTypeBig, RtcTypes.MirrorType.BRTCVideoMirrorTypeEnable);
        TRTCCloud trtc = TRTCCloud.sharedInstance(RuntimeEnvironment.getApplication());
        assertTrue(RoomStand.until(() -> trtc.remoteRenderParams.containsKey("2020_0") && trtc.remoteRenderParams.get("2020_0").mirrorType == 1));
        assertEquals(TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FIT, trtc.remoteRenderParams.get("2020_0").fillMode);
        assertEquals(1, trtc.remoteRenderParams.get("2020_0").rotation);
        engine.destroy();
    }

    /** T6: a local frame processor on texture buffers reads the SDK's texture and its output texture reaches the SDK. */
    @Test
    public void localFrameProcessingOnTexturesHandsItsOutputTextureToTheSdk() {
        BaseRtcEngine engine = EngineFactory.create(config(), EngineFactory.EngineType.TRTC);
        // TRTC's 2D texture pixel format (2) in texture buffers (3); the processor draws texture 5 into texture 9.
        engine.startVideoCapture(2, 3, new RtcListener.FrameCallback() {
            @Override
            public int compareFrames(RtcVideoFrame src, RtcVideoFrame dst) {
                dst.texture.textureId = src.texture.textureId == 5 ? 9 : -1;
                return 0;
            }

            @Override
            public void onFrameStart() {
            }

            @Override
            public void onFrameEnd() {
            }
        });
        TRTCCloudDef.TRTCVideoFrame src = new TRTCCloudDef.TRTCVideoFrame();
        src.texture = new TRTCCloudDef.TRTCTexture();
        src.texture.textureId = 5;
        TRTCCloudDef.TRTCVideoFrame dst = new TRTCCloudDef.TRTCVideoFrame();
        dst.texture = new TRTCCloudDef.TRTCTexture();
        TRTCCloud.sharedInstance(RuntimeEnvironment.getApplication()).videoProcessListener.onProcessVideoFrame(src, dst);
        assertEquals(9, dst.texture.textureId);
        engine.destroy();
    }

    /** The user 1010's config for room 42, reporting to the stand-in's collection server. */
    private EngineConfig config() {
        EngineConfig config = new EngineConfig(new RtcTypes.ConnectParams("7", "42", new RtcTypes.UserId(1010), "sig"));
        config.context = RuntimeEnvironment.getApplication();
        config.userSig = server.getCollectionUrl();
        return config;
    }

    /** The TRTC engine, its listener's callbacks noted by name in events. */
    private BaseRtcEngine engine(EngineConfig config) {
        BaseRtcEngine engine = EngineFactory.create(config, EngineFactory.EngineType.TRTC);
        engine.setEventListener((RtcListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {RtcListener.class}, (proxy, method, args) -> {
                    events.add(method.getName());
                    return null;
                }));
        return engine;
    }
}
