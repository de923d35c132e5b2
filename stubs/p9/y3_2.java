// Stand-in for the maker's WebRTC fork internals (p9): applies a processor's adaptation to a frame.
package p9;

import com.baijiayun.VideoFrame;
import com.baijiayun.VideoProcessor;

public class y3_2 {

    /**
     * The frame cropped and scaled as the parameters say, with their time stamp; null when the frame
     * is to be dropped. The caller releases the frame returned.
     */
    public static VideoFrame b(VideoFrame frame, VideoProcessor.FrameAdaptationParameters parameters) {
        if (parameters.drop) {
            return null;
        }
        VideoFrame.Buffer buffer = frame.o();
        if (parameters.cropX == 0 && parameters.cropY == 0 && parameters.cropWidth == buffer.c()
                && parameters.cropHeight == buffer.a() && parameters.scaleWidth == buffer.c()
                && parameters.scaleHeight == buffer.a()) {
            buffer.d();
            return new VideoFrame(buffer, frame.r(), parameters.timestampNs);
        }
        VideoFrame.a_2 i420 = buffer.i();
        try {
            return new VideoFrame(JavaI420Buffer.cropAndScale(i420, parameters.cropX, parameters.cropY,
                    parameters.cropWidth, parameters.cropHeight, parameters.scaleWidth, parameters.scaleHeight),
                    frame.r(), parameters.timestampNs);
        } finally {
            i420.b();
        }
    }
}
