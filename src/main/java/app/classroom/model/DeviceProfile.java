/*
 * Gathers device and app facts from an Android Context into public fields when constructed; fields
 * the constructor does not set keep their initial values until callers fill them.
 */
package app.classroom.model;

import android.content.Context;
import android.os.Build;
import app.core2.DeviceInfo;
import app.util.DeviceIdProvider;
import app.util.DeviceUtil;
import app.image.ScreenUtils;

public class DeviceProfile {
  public int clientType = 4;
  public String token = "";
  public String userId;
  public String deviceId;
  public String sessionId;
  public String tag = "";
  public String os = "Android";
  public int platform;
  public String userAgent = "";
  public String network;
  public String language;
  public String timeZone;
  public int width;
  public int height;
  public String appVersion;
  public String carrier;
  public String density;
  public String locale;
  public int flags = 0;
  public String extra;
  public String macAddress;
  public String ipAddress;
  public String netType;
  public String packageName;
  public String osVersion;
  public String manufacturer;
  public String model;
  public int hardwareType;
  public String location;
  /**
   * The room's RTC type, kept with the SDK report; reportDeviceProfile does not send it.
   */
  public int webrtcType;

  /**
   * userId, sessionId, network, language, timeZone, locale, extra, width, height, platform and
   * hardwareType stay null or zero here, while token, tag and userAgent stay empty, os stays
   * "Android" and flags stays 0.
   */
  public DeviceProfile(Context context) {
    this.deviceId = DeviceUtil.getDeviceId(context);
    this.appVersion = DeviceUtil.getVersionName(context);
    this.carrier = DeviceUtil.getCarrier(context);
    // Stored as the string form of the number ScreenUtils.getDensity returns.
    this.density = String.valueOf(ScreenUtils.getDensity(context));
    this.netType = DeviceInfo.getNetworkType(context);
    this.packageName = context.getPackageName();
    this.osVersion = DeviceInfo.getOsVersion();
    this.manufacturer = Build.MANUFACTURER;
    this.model = Build.MODEL;
    // location receives the string form of DeviceIdProvider's id, separate from the deviceId read
    // from DeviceUtil above.
    this.location = new DeviceIdProvider(context).getDeviceId().toString();
    this.ipAddress = DeviceUtil.getIpAddress(context);
    this.macAddress = DeviceUtil.getMacAddress(context);
  }
}
