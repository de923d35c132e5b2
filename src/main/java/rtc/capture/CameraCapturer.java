package rtc.capture;

import media.VideoCapturer;

/**
 * A camera capturer of the BRTC engine, with the camera controls the engine offers.
 */
public interface CameraCapturer extends VideoCapturer {

    interface Events {
        void onCameraClosed();

        void onFirstFrameAvailable();

        void onCameraFreezed(String reason);

        void onCameraError(String error);

        void onCameraDisconnected();

        void onCameraReady(String deviceName);
    }

    interface SwitchListener {
        void onCameraSwitchDone(boolean isFrontCamera);

        void onCameraSwitchError(String error);
    }

    /**
     * Turns the torch on or off; false when the camera has none.
     */
    boolean setTorch(boolean enable);

    /**
     * Turns continuous auto focus on or off; 0 on success, -1 otherwise.
     */
    int enableAutoFocus(boolean enable);

    /**
     * The largest zoom factor of the camera, 1 without zoom.
     */
    float getZoom();

    boolean isZoomSupported();

    /**
     * Zoom level from 0 (none) up to the camera's maximum level.
     */
    void setZoom(int level);

    /**
     * Focuses at a point of the preview in view coordinates; 0 on success, -1 otherwise.
     */
    int setFocusPosition(int x, int y);

    boolean isCapturing();

    /**
     * Whether the picture is mirrored, as for a front camera.
     */
    boolean isMirrored();

    /**
     * Switches to the next camera and keeps capturing at the same format.
     */
    void switchCamera(SwitchListener listener);
}
