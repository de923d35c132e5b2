// Stand-in for the Tencent TRTC SDK's TXDeviceManager (native camera control, cannot run on a JVM):
// the camera settings the code makes.
package com.tencent.liteav.device;

public interface TXDeviceManager {

    int setCameraZoomRatio(float ratio);

    int setExposureCompensation(float value);
}
