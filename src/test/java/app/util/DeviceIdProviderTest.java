/*
 * Clears the static DeviceIdProvider.deviceId before each provider is made. This forces the second
 * provider to read the id back from shared preferences instead of from memory. The stored value is
 * the UUID's string under KEY_DEVICE_ID in FILE_NAME.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** U9: the device id is made once and read back from storage by the next process. */
@RunWith(RobolectricTestRunner.class)
public class DeviceIdProviderTest {

    @Test
    public void keepsOneIdAcrossProcesses() {
        Context context = RuntimeEnvironment.getApplication();
        DeviceIdProvider.deviceId = null;
        UUID first = new DeviceIdProvider(context).getDeviceId();
        assertNotNull(first);
        DeviceIdProvider.deviceId = null;
        assertEquals(first, new DeviceIdProvider(context).getDeviceId());
        assertEquals(first.toString(), context.getSharedPreferences(DeviceIdProvider.FILE_NAME, Context.MODE_PRIVATE)
                .getString(DeviceIdProvider.KEY_DEVICE_ID, null));
    }
}
