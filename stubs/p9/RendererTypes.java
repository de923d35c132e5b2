// Stand-in for the maker's WebRTC fork internals (p9): renderer events and scaling types.
package p9;

public class RendererTypes {

    /** Told when the first frame is drawn and when the frame size changes. */
    public interface RendererEvents {
        void onFirstFrameRendered();

        void onFrameResolutionChanged(int videoWidth, int videoHeight, int rotation);
    }

    public enum ScaleType {
        SCALE_ASPECT_FIT,
        SCALE_ASPECT_FILL,
        SCALE_ASPECT_BALANCED
    }
}
