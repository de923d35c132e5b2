/*
 * Enters as a teacher and connects the pen. With Bluetooth enabled, the GPS provider on and fine
 * location granted, a BleDeviceDialog tagged BluetoothDeviceDialog appears. With Bluetooth
 * unsupported, a MessageDialog is shown instead.
 */
package whiteboard;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.location.LocationManager;

import com.baijiayun.live.ui.activity.LiveRoomBaseActivity;
import com.baijiayun.live.ui.activity.RoomStand;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowDialog;

import dialog.BleDeviceDialog;
import dialog.MessageDialog;

/** R23: connecting the smart pen from the room screen lists the Bluetooth devices once Bluetooth and location are on. */
@RunWith(RobolectricTestRunner.class)
public class WhiteboardConnectionIconTest {

    @Rule
    public final RoomStand stand = new RoomStand();

    @Test
    public void penConnectListsDevices() throws Exception {
        LiveRoomBaseActivity teacher = stand.enter("9401", "Ada", RoomStand.TEACHER);
        // Bluetooth, the GPS provider and the location permission are each set through Robolectric
        // shadows, so connectPen finds all three on.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(teacher.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        teacher.connectPen();
        assertTrue(RoomStand.await(() -> teacher.getSupportFragmentManager().findFragmentByTag("BluetoothDeviceDialog") instanceof BleDeviceDialog));
    }

    /** R23: on a device without Bluetooth, connecting the pen tells that Bluetooth is off. */
    @Test
    public void penConnectWithoutBluetoothSaysSo() throws Exception {
        LiveRoomBaseActivity teacher = stand.enter("9402", "Ada", RoomStand.TEACHER);
        // With support off, BluetoothAdapter.getDefaultAdapter returns null under Robolectric.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        teacher.connectPen();
        // Checked at once, without a wait: the dialog must already be the latest one shown when
        // connectPen returns.
        assertTrue(ShadowDialog.getLatestDialog() instanceof MessageDialog);
    }
}
