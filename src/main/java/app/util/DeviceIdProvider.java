/*
 * Supplies a UUID that stays fixed for the installation. The first construction loads it from
 * private preferences, or generates a random one and saves it. Later instances reuse the static
 * value without touching storage.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class DeviceIdProvider {
    public static final String FILE_NAME = "device_id.xml";
    public static final String KEY_DEVICE_ID = "device_id";

    public static UUID deviceId;

    public DeviceIdProvider(Context context) {

        // The second check inside the lock means that concurrent first constructions create and
        // store only one id.
        if (deviceId == null) {
            synchronized (DeviceIdProvider.class) {
                if (deviceId == null) {
                    SharedPreferences preferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
                    String id = preferences.getString(KEY_DEVICE_ID, null);
                    if (id != null) {
                        deviceId = UUID.fromString(id);
                    } else {
                        deviceId = UUID.randomUUID();
                        preferences.edit().putString(KEY_DEVICE_ID, deviceId.toString()).apply();
                    }
                }
            }
        }
    }

    public UUID getDeviceId() {
        return deviceId;
    }
}
