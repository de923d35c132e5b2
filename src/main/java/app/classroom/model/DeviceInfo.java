/*
 * Gson model of a device: its device_id, its name, and a platform parsed into a
 * LiveConstants.RewardType value.
 */
package app.classroom.model;

import app.room.LiveConstants;
import com.google.gson.annotations.SerializedName;

/**
 * Information of the device.
 */
public class DeviceInfo extends BaseModel {

    @SerializedName("device_id")
    public String deviceId;

    public LiveConstants.RewardType platform;

    public String name;

    public String getDeviceId() {
        return deviceId;
    }

    public String getName() {
        return name;
    }
}
