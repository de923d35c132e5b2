package txdevice;

import com.tencent.liteav.device.TXDeviceManager;

/**
 * Camera and audio-device controls of the TRTC engine, over the SDK's device manager. Calls made
 * without an SDK manager do nothing and return 0 or false.
 */
public class TxDeviceManager {
    private final TXDeviceManager manager;

    public enum TxAudioRoute {
        TXAudioRouteSpeakerphone,
        TXAudioRouteEarpiece
    }

    public enum TxSystemVolumeType {
        TXSystemVolumeTypeAuto,
        TXSystemVolumeTypeMedia,
        TXSystemVolumeTypeVOIP
    }

    public TxDeviceManager(TXDeviceManager manager) {
        this.manager = manager;
    }

    /**
     * The largest zoom ratio the current camera supports.
     */
    public float getZoom() {
        return manager != null ? manager.getCameraZoomMaxRatio() : 0.0F;
    }

    public boolean isFrontCamera() {
        return manager != null && manager.isFrontCamera();
    }

    public int setZoom(float zoom) {
        return manager != null ? manager.setCameraZoomRatio(zoom) : 0;
    }

    /**
     * Switches to the front camera for true, the back camera for false.
     */
    public int switchCamera(boolean front) {
        return manager != null ? manager.switchCamera(front) : 0;
    }

    /**
     * Whether the camera runs with auto focus.
     */
    public boolean isCameraOpened() {
        return manager != null && manager.isAutoFocusEnabled();
    }

    public int setFocusPosition(int x, int y) {
        return manager != null ? manager.setCameraFocusPosition(x, y) : 0;
    }

    public int setAudioRoute(TxAudioRoute route) {
        if (manager == null) {
            return 0;
        }
        return manager.setAudioRoute(route == TxAudioRoute.TXAudioRouteEarpiece
                ? TXDeviceManager.TXAudioRoute.TXAudioRouteEarpiece
                : TXDeviceManager.TXAudioRoute.TXAudioRouteSpeakerphone);
    }

    public boolean enableTorch(boolean enable) {
        return manager != null && manager.enableCameraTorch(enable);
    }

    /**
     * Turns the camera's auto focus on or off.
     */
    public int setFlashEnabled(boolean enabled) {
        return manager != null ? manager.enableCameraAutoFocus(enabled) : 0;
    }

    public int setSystemVolumeType(TxSystemVolumeType type) {
        if (manager == null) {
            return 0;
        }
        TXDeviceManager.TXSystemVolumeType sdkType = TXDeviceManager.TXSystemVolumeType.TXSystemVolumeTypeAuto;
        if (type == TxSystemVolumeType.TXSystemVolumeTypeMedia) {
            sdkType = TXDeviceManager.TXSystemVolumeType.TXSystemVolumeTypeMedia;
        } else if (type == TxSystemVolumeType.TXSystemVolumeTypeVOIP) {
            sdkType = TXDeviceManager.TXSystemVolumeType.TXSystemVolumeTypeVOIP;
        }
        return manager.setSystemVolumeType(sdkType);
    }
}
