package media;

/**
 * A camera capturer, with the events of the camera device and of camera switches.
 */
public interface CameraCapturer extends VideoCapturer {

    interface CameraEventsHandler {
        void onCameraError(String error);

        void onCameraDisconnected();

        /**
         * No frame arrived for a while although the camera is open.
         */
        void onCameraFreezed(String reason);

        void onCameraOpening(String cameraName);

        void onFirstFrameAvailable();

        void onCameraClosed();
    }

    interface SwitchHandler {
        void onCameraSwitchDone(boolean isFrontCamera);

        void onCameraSwitchError(String error);
    }

    void setSwitchHandler(SwitchHandler handler);
}
