/*
 * Answers native-code queries about the Android device and the SDK: each public method is marked
 * @CalledByNative and returns a plain value taken from the stored context, Build fields or a
 * library helper. Lookups that may throw are wrapped so the native side gets a fallback of 0 or an
 * empty string instead of an exception, and several methods return fixed values without touching
 * the device.
 */
package org.dalsano.webrtc.sdk;

import android.content.Context;
import android.os.Build;

import com.baijiayun.audio.JavaAudioDeviceModule;

import java.util.UUID;

import rtc.CalledByNative;

import app.util.DeviceUtil;
import device.DeviceInfo;
import rtc.monitor.NetworkMonitor;

public class LorrazoDevice {
    /**
     * Needed by the camera count, device id and network type lookups; kept for the object's
     * lifetime.
     */
    private Context context;

    public LorrazoDevice(Context context){
        this.context = context;
    }

    @CalledByNative
    public int getCoreCount(){
        try {
            return DeviceInfo.getCoreCount();
        } catch (Exception e) {
            return 0;
        }
    }

    @CalledByNative
    public boolean isBuiltInAecAvailable(){
        // Unlike the lookups around them, these three audio checks are not wrapped in try/catch.
        return JavaAudioDeviceModule.h();
    }

    @CalledByNative
    public boolean isBuiltInNsAvailable(){
        return JavaAudioDeviceModule.i();
    }

    @CalledByNative
    public boolean isBuiltInAgcAvailable(){
        return JavaAudioDeviceModule.j();
    }

    @CalledByNative
    public String getDeviceName(){
        // Joins manufacturer and model with an underscore: MANUFACTURER "ABC" and MODEL "X1" give
        // "ABC_X1".
        StringBuilder deviceName = new StringBuilder();
        deviceName.append(Build.MANUFACTURER);
        deviceName.append("_");
        deviceName.append(Build.MODEL);
        return deviceName.toString();
    }

    @CalledByNative
    public String createUuid(){
        return UUID.randomUUID().toString();
    }

    @CalledByNative
    public int getCameraCount(){
        try {
            return DeviceInfo.getCameraCount(context);
        } catch (Exception e) {
            return 0;
        }
    }

    @CalledByNative
    public String getDeviceId(){
        try {
            return DeviceUtil.getDeviceId(context);
        } catch (Exception e) {
            return "";
        }
    }

    @CalledByNative
    public int getDisplayRotation(){
        try {
            return DeviceInfo.getDisplayRotation();
        } catch (Exception e) {
            return 0;
        }
    }

    @CalledByNative
    public int getNetworkType(){
        try {
            return NetworkMonitor.getInstance(context).getNetworkTypeCode();
        } catch (Exception e) {
            return 0;
        }
    }

    @CalledByNative
    public String getSerialNumber(){
        // Serial number, MAC address, language and network operator are not read from the device;
        // each returns an empty string.
        return "";
    }

    @CalledByNative
    public String getMacAddress(){
        return "";
    }

    @CalledByNative
    public String getLanguage(){
        return "";
    }

    @CalledByNative
    public String getOsName(){
        return "Android";
    }

    @CalledByNative
    public String getRole(){
        return "anchor";
    }

    @CalledByNative
    public String getNetworkOperator(){
        return "";
    }

    @CalledByNative
    public String getSdkVersion(){
        return "1.11.3006";
    }
}
