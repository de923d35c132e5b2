/*
 * Runs each incoming frame through an ordered list of FrameStage objects, adapts the result with
 * y3_2.b and forwards it to the sink set by e. Methods a and b fan out release and setActive to
 * every stage in list order.
 */
package video.filter;

import com.baijiayun.VideoFrame;
import com.baijiayun.VideoProcessor;
import com.baijiayun.VideoSink;

import androidx.annotation.Nullable;

import java.util.LinkedList;
import java.util.List;

import p9.y3_2;

public class VideoProcessorChain implements VideoProcessor {
    private List<FrameStage> stages = new LinkedList<>();
    private VideoSink sink;

    public void addStage(FrameStage stage) {
        stages.add(stage);
    }

    public void removeStage(FrameStage stage) {
        stages.remove(stage);
    }

    public void clearStages() {
        stages.clear();
    }

    @Override
    public void a() {
        for (FrameStage stage : stages) stage.release();
    }

    @Override
    public void b(boolean activate) {
        for (FrameStage stage : stages) stage.setActive(activate);
    }

    @Override
    public void c(VideoFrame inputFrame, boolean isGlTextureInput) {
        // Read into a local once so a concurrent e(null) cannot clear it between the null check
        // and the call.
        VideoSink sink = this.sink;
        if (sink != null) sink.n(inputFrame);
    }

    @Override
    public void d(VideoFrame videoFrame, VideoProcessor.FrameAdaptationParameters adaptationParameters) {
        // Run the frame through every stage, then adapt it and pass it on to the sink
        VideoFrame processed = videoFrame;
        for (FrameStage stage : stages) {
            VideoFrame next = stage.process(processed);
            // Calls b() on a frame only when an earlier stage produced it and it is being
            // replaced; with input F and stages returning G then H, G gets b() here and H after
            // the loop, never F.
            if (next != processed && processed != videoFrame && processed != null) processed.b();
            processed = next;
        }

        VideoFrame scaled = y3_2.b(processed, adaptationParameters);
        if (scaled != null) {
            c(scaled, true);
            scaled.b();
        }
        if (processed != videoFrame && processed != null) processed.b();
    }

    @Override
    public void e(@Nullable VideoSink videoSink) {
        this.sink = videoSink;
    }
}
