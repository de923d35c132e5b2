// Stand-in for the Tencent TRTC SDK's TXDeviceManager (native camera and audio-device control, cannot
// run on a JVM): the controls the code uses, under their public names.
package com.tencent.liteav.device;

public interface TXDeviceManager {

    enum TXAudioRoute {
        TXAudioRouteSpeakerphone,
        TXAudioRouteEarpiece
    }

    enum TXSystemVolumeType {
        TXSystemVolumeTypeAuto,
        TXSystemVolumeTypeMedia,
        TXSystemVolumeTypeVOIP
    }

    boolean isFrontCamera();

    int switchCamera(boolean frontCamera);

    float getCameraZoomMaxRatio();

    int setCameraZoomRatio(float ratio);

    boolean isAutoFocusEnabled();

    int enableCameraAutoFocus(boolean enabled);

    int setCameraFocusPosition(int x, int y);

    boolean enableCameraTorch(boolean enabled);

    int setExposureCompensation(float value);

    int setAudioRoute(TXAudioRoute route);

    int setSystemVolumeType(TXSystemVolumeType type);
}
