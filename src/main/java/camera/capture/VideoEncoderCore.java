package camera.capture;

import java.nio.ByteBuffer;

/**
 * Hands the frames of the hardware video encoder to whoever publishes them.
 */
public class VideoEncoderCore {
    private static volatile CameraCapturer.EncodedFrameListener frameListener;

    private VideoEncoderCore() {
    }

    public static void setFrameListener(CameraCapturer.EncodedFrameListener listener) {
        frameListener = listener;
    }

    /**
     * One encoded frame from the encoder's output.
     */
    public static void deliver(ByteBuffer frame, long presentationTimestampUs, int flags, int rotation) {
        CameraCapturer.EncodedFrameListener listener = frameListener;
        if (listener != null) {
            listener.onEncodedFrame(frame, presentationTimestampUs, flags, rotation);
        }
    }
}
