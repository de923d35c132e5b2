package video.filter;

import com.baijiayun.VideoFrame;

/**
 * Frame processor interface for video frame manipulation
 */
public interface FrameHook {

    void setActive(boolean active);

    /**
     * Process a video frame
     * @param frame the input frame
     * @return processed frame
     */
    VideoFrame process(VideoFrame frame);

    /**
     * GpuImageProcessor calls this before releasing its own resources.
     */
    void release();
}
