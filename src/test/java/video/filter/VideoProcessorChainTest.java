/*
 * Runs camera frames through a VideoProcessorChain and records what reaches the consumer
 * sent::add. The first test adds a GpuImageProcessor that also listens to the shared beauty
 * manager and wraps a frame hook that logs each call. Beauty is switched on for the first frame
 * and off for the second. The second test chains two stages that each return a new frame, and
 * checks that both of those frames are released.
 */
package video.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.graphics.Matrix;
import android.os.Handler;
import android.os.Looper;

import com.baijiayun.VideoFrame;
import com.baijiayun.VideoProcessor;

import org.dalsano.webrtc.sdk.LorrazoClient;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import p9.e4_2;
import p9.o3_2;

/**
 * The beauty pipeline between the camera and the encoder: a chain holding the GPU beauty stage, switched by the
 * engine's beauty settings (LorrazoClient.getBeautyManager()); each camera frame passes the engine's frame hook, is filtered while
 * beauty is on, and reaches the sink.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoProcessorChainTest {

    @Test
    public void cameraFramesPassTheHookAndAreFilteredWhileBeautyIsOn() {
        List<String> hook = new ArrayList<>();
        List<VideoFrame> sent = new ArrayList<>();
        GpuImageProcessor beauty = new GpuImageProcessor(new Handler(Looper.getMainLooper()));
        beauty.setFrameProcessor(new FrameHook() {
            public void setActive(boolean active) { hook.add("active " + active); }
            public VideoFrame process(VideoFrame frame) { hook.add("frame"); return frame; }
            public void release() { hook.add("released"); }
        });
        // The beauty manager is shared, so the listener is removed at the end to keep its state
        // out of other tests.
        LorrazoClient.getBeautyManager().addListener(beauty);
        VideoProcessorChain chain = new VideoProcessorChain();
        chain.addStage(beauty);
        chain.e(sent::add);
        chain.b(true);

        LorrazoClient.getBeautyManager().setEnabled(true);
        chain.d(cameraFrame(), new VideoProcessor.FrameAdaptationParameters(0, 0, 64, 48, 64, 48, 9, false));
        LorrazoClient.getBeautyManager().setEnabled(false);
        chain.d(cameraFrame(), new VideoProcessor.FrameAdaptationParameters(0, 0, 64, 48, 64, 48, 10, false));
        chain.a();
        LorrazoClient.getBeautyManager().removeListener(beauty);

        // The hook is activated once, sees both frames (with beauty on and with beauty off) and is
        // released once.
        assertEquals(List.of("active true", "frame", "frame", "released"), hook);
        assertEquals(2, sent.size());
        // cameraFrame passes 100 as the fourth constructor argument. The first frame, sent with
        // beauty on, comes out with a different j(), while the second keeps 100.
        assertNotEquals(100, ((o3_2) sent.get(0).o()).j());
        assertEquals(100, ((o3_2) sent.get(1).o()).j());
        assertEquals(64, sent.get(0).o().c());
        // 10 is the seventh argument of the second call, and the second sent frame's s() matches
        // it.
        assertEquals(10, sent.get(1).s());
    }

    @Test
    public void aFrameMadeByAnEarlierStageIsReleased() {
        List<String> released = new ArrayList<>();
        VideoProcessorChain chain = new VideoProcessorChain();
        chain.addStage(copyingStage("first", released));
        chain.addStage(copyingStage("second", released));
        chain.e(frame -> { });

        chain.d(cameraFrame(), new VideoProcessor.FrameAdaptationParameters(0, 0, 64, 48, 64, 48, 9, false));

        // Both stage frames run their release runnables, first then second. The consumer is a
        // no-op, so the releases come from the chain.
        assertEquals(List.of("first", "second"), released);
    }

    private static FrameStage copyingStage(String name, List<String> released) {
        return new FrameStage() {
            public void start() { }
            public void setActive(boolean activate) { }
            public VideoFrame process(VideoFrame frame) {
                return new VideoFrame(new o3_2(64, 48, VideoFrame.b_2.a_2.RGB, 1, new Matrix(), null, new e4_2(),
                        () -> released.add(name)), 0, frame.s());
            }
            public void stop() { }
            public void release() { }
        };
    }

    private static VideoFrame cameraFrame() {
        return new VideoFrame(new o3_2(64, 48, VideoFrame.b_2.a_2.OES, 100, new Matrix(), null, new e4_2(), null), 0, 1);
    }
}
