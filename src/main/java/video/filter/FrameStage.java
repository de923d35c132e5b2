package video.filter;

import com.baijiayun.VideoFrame;

/**
 * Interface for video frame processing stages
 */
public interface FrameStage {

    void start();

    /**
     * VideoProcessorChain passes one flag to every stage, in list order.
     */
    void setActive(boolean activate);

    /**
     * Process a video frame
     * @param frame input video frame
     * @return processed frame
     */
    VideoFrame process(VideoFrame frame);

    void stop();

    void release();
}
