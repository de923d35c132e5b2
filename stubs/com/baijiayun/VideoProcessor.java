// Stand-in for the maker's WebRTC fork (com.baijiayun): a processor between a capturer and its sink
// (a capturer stopped, b capturer started, c frame captured, d frame with adaptation, e set sink).
package com.baijiayun;

public interface VideoProcessor {

    /** How a captured frame is cropped and scaled before it is sent. */
    class FrameAdaptationParameters {
        public final int cropX;
        public final int cropY;
        public final int cropWidth;
        public final int cropHeight;
        public final int scaleWidth;
        public final int scaleHeight;
        public final long timestampNs;
        public final boolean drop;

        public FrameAdaptationParameters(int cropX, int cropY, int cropWidth, int cropHeight, int scaleWidth,
                int scaleHeight, long timestampNs, boolean drop) {
            this.cropX = cropX;
            this.cropY = cropY;
            this.cropWidth = cropWidth;
            this.cropHeight = cropHeight;
            this.scaleWidth = scaleWidth;
            this.scaleHeight = scaleHeight;
            this.timestampNs = timestampNs;
            this.drop = drop;
        }
    }

    void a();

    void b(boolean success);

    void c(VideoFrame frame, boolean isGlTextureInput);

    void d(VideoFrame frame, FrameAdaptationParameters parameters);

    void e(VideoSink sink);
}
