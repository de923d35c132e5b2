/*
 * Camera zoom, facing, focus, flash and torch controls, plus audio route and system volume type
 * selection, as implemented by DeviceManagerImpl.
 */
package rtc.core;

public interface DeviceManager {
    float getZoom();

    boolean isFrontCamera();

    int setZoom(float zoom);

    int switchCamera(boolean enable);

    boolean isCameraOpened();

    int setFocusPosition(int x, int y);

    int setAudioRoute(RtcTypes.AudioMode mode);

    int setFlashEnabled(boolean enabled);

    boolean enableTorch(boolean enable);

    int setSystemVolumeType(RtcTypes.SystemVolumeType type);
}
