/*
 * Routes camera and audio-device calls to one of two backends chosen by setSdkInstance: a
 * TrtcAdapter yields a TxDeviceManager from its getRenderer, while a BRTCEngine is used directly.
 * Every operation tries the BRTC branch first and then the TRTC branch, each only when sdkType
 * matches and its reference is non-null. Otherwise it returns 0, false or 0.0F. sdkType starts as
 * BRTC, so until setSdkInstance receives a recognised engine every call returns that neutral
 * value. The class stores no settings, so nothing is replayed when an engine is attached.
 */
package rtc.core;

import app.jaltavia.BaseRtcEngine;
import app.rtc.engine.BRTCEngine;
import sdk.SdkInfo.SdkType;
import trtc.adapter.TrtcAdapter;
import txdevice.TxDeviceManager;
import txdevice.TxDeviceManager.TxAudioRoute;
import txdevice.TxDeviceManager.TxSystemVolumeType;

public class DeviceManagerImpl implements DeviceManager {
    private static final String TAG = "BRTCDeviceManagerImpl";
    /**
     * Only this field decides which reference is consulted. Switching engines updates it but
     * leaves the other reference set, so the old backend is simply no longer reached.
     */
    private SdkType sdkType;
    private TxDeviceManager trtcDeviceManager;
    /**
     * Holds the BRTC engine itself rather than a separate device object, because that engine
     * exposes the camera and audio calls directly.
     */
    private BRTCEngine brtcDeviceManager;

    public DeviceManagerImpl() {
        this.sdkType = SdkType.BRTC;
    }

    @Override
    public float getZoom() {
        if (this.sdkType == SdkType.BRTC && null != this.brtcDeviceManager) {
            return this.brtcDeviceManager.getCameraZoom();
        } else {
            // Falls back to 0.0F when neither backend is active, for example before setSdkInstance
            // has been called.
            return this.sdkType == SdkType.TRTC && null != this.trtcDeviceManager ? this.trtcDeviceManager.getZoom() : 0.0F;
        }
    }

    @Override
    public boolean isFrontCamera() {
        if (this.sdkType == SdkType.BRTC && null != this.brtcDeviceManager) {
            return this.brtcDeviceManager.isFrontFacingCamera();
        } else {
            return this.sdkType == SdkType.TRTC && null != this.trtcDeviceManager ? this.trtcDeviceManager.isFrontCamera() : false;
        }
    }

    @Override
    public int setZoom(float zoom) {
        if (this.sdkType == SdkType.BRTC && null != this.brtcDeviceManager) {
            this.brtcDeviceManager.setEncodeMode((int) zoom);
            return 1;
        } else {
            return this.sdkType == SdkType.TRTC && null != this.trtcDeviceManager ? this.trtcDeviceManager.setZoom(zoom) : 0;
        }
    }

    @Override
    public int switchCamera(boolean visible) {
        if (this.sdkType == SdkType.BRTC && null != this.brtcDeviceManager) {
            // The boolean goes unchanged to whichever backend is active; what true means is up to
            // that backend.
            return this.brtcDeviceManager.switchCameraByFacing(visible);
        } else {
            return this.sdkType == SdkType.TRTC && null != this.trtcDeviceManager ? this.trtcDeviceManager.switchCamera(visible) : 0;
        }
    }

    @Override
    public boolean isCameraOpened() {
        if (this.sdkType == SdkType.BRTC && null != this.brtcDeviceManager) {
            return this.brtcDeviceManager.isConnected();
        } else {
            return this.sdkType == SdkType.TRTC && null != this.trtcDeviceManager ? this.trtcDeviceManager.isCameraOpened() : false;
        }
    }

    @Override
    public int setFocusPosition(int x, int y) {
        if (this.sdkType == SdkType.BRTC && null != this.brtcDeviceManager) {
            return this.brtcDeviceManager.setCameraFocusPosition(x, y);
        } else {
            return this.sdkType == SdkType.TRTC && null != this.trtcDeviceManager ? this.trtcDeviceManager.setFocusPosition(x, y) : 0;
        }
    }

    /**
     * An instance of any other type changes nothing, so the previous backend stays in use. A null
     * instance fails both instanceof checks and is ignored the same way.
     */
    public void setSdkInstance(BaseRtcEngine instance) {
        if (instance instanceof TrtcAdapter) {
            this.sdkType = SdkType.TRTC;
            this.trtcDeviceManager = ((TrtcAdapter) instance).getRenderer();
        } else if (instance instanceof BRTCEngine) {
            this.sdkType = SdkType.BRTC;
            this.brtcDeviceManager = (BRTCEngine) instance;
        }

    }

    @Override
    public int setAudioRoute(RtcTypes.AudioMode route) {
        if (this.sdkType == SdkType.BRTC && null != this.brtcDeviceManager) {
            this.brtcDeviceManager.setAudioRoute(route);
            // The BRTC branch returns 0 without taking a result from the engine's setAudioRoute.
            return 0;
        } else {
            if (this.sdkType == SdkType.TRTC && null != this.trtcDeviceManager) {
                // Speakerphone is the starting value, so a null route, which matches neither
                // comparison, maps to TXAudioRouteSpeakerphone; BRTCAudioModeEarpiece becomes
                // TXAudioRouteEarpiece.
                TxAudioRoute txRoute = TxAudioRoute.TXAudioRouteSpeakerphone;
                if (route == RtcTypes.AudioMode.BRTCAudioModeSpeakerphone) {
                    txRoute = TxAudioRoute.TXAudioRouteSpeakerphone;
                } else if (route == RtcTypes.AudioMode.BRTCAudioModeEarpiece) {
                    txRoute = TxAudioRoute.TXAudioRouteEarpiece;
                }

                return this.trtcDeviceManager.setAudioRoute(txRoute);
            }

            // This 0 is the same value as RtcErrorCode.SUCCESS.
            return 0;
        }
    }

    @Override
    public boolean enableTorch(boolean enable) {
        if (this.sdkType == SdkType.BRTC && null != this.brtcDeviceManager) {
            return this.brtcDeviceManager.enableAudio(enable);
        } else {
            return this.sdkType == SdkType.TRTC && null != this.trtcDeviceManager ? this.trtcDeviceManager.enableTorch(enable) : false;
        }
    }

    @Override
    public int setFlashEnabled(boolean enabled) {
        if (this.sdkType == SdkType.BRTC && null != this.brtcDeviceManager) {
            return this.brtcDeviceManager.enableCameraAutoFocus(enabled);
        } else {
            return this.sdkType == SdkType.TRTC && null != this.trtcDeviceManager ? this.trtcDeviceManager.setFlashEnabled(enabled) : 0;
        }
    }

    @Override
    public int setSystemVolumeType(RtcTypes.SystemVolumeType type) {
        if (this.sdkType == SdkType.BRTC && null != this.brtcDeviceManager) {
            this.brtcDeviceManager.setSystemVolumeType(type);
            return 0;
        } else {
            if (this.sdkType == SdkType.TRTC && null != this.trtcDeviceManager) {
                // Auto is the starting value, so a null type maps to TXSystemVolumeTypeAuto, while
                // VOIP and Media map by name to their TX counterparts.
                TxSystemVolumeType txType = TxSystemVolumeType.TXSystemVolumeTypeAuto;
                if (type == RtcTypes.SystemVolumeType.BRTCSystemVolumeTypeAuto) {
                    txType = TxSystemVolumeType.TXSystemVolumeTypeAuto;
                } else if (type == RtcTypes.SystemVolumeType.BRTCSystemVolumeTypeVOIP) {
                    txType = TxSystemVolumeType.TXSystemVolumeTypeVOIP;
                } else if (type == RtcTypes.SystemVolumeType.BRTCSystemVolumeTypeMedia) {
                    txType = TxSystemVolumeType.TXSystemVolumeTypeMedia;
                }

                return this.trtcDeviceManager.setSystemVolumeType(txType);
            }

            return 0;
        }
    }
}
