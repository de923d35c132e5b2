package trtc.adapter;

import rtc.stats.StreamStateHolder;

/**
 * One user of the TRTC engine: the stream state, the view the stream renders into and the size of
 * its first frame.
 */
public class StreamHolder {
    private final StreamStateHolder stream;
    private TrtcRenderView renderView;
    private int frameWidth;
    private int frameHeight;

    public StreamHolder(String userId, String streamName) {
        stream = new StreamStateHolder(streamName, userId);
    }

    public StreamStateHolder getStream() {
        return stream;
    }

    public TrtcRenderView getRenderView() {
        return renderView;
    }

    /**
     * Null when the view was taken away.
     */
    public void setRenderView(TrtcRenderView renderView) {
        this.renderView = renderView;
    }

    public void setFrameSize(int width, int height) {
        frameWidth = width;
        frameHeight = height;
    }

    public int getFrameWidth() {
        return frameWidth;
    }

    public int getFrameHeight() {
        return frameHeight;
    }
}
