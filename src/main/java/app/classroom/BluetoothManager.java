/*
 * Connects the device link library's static g_2 API to the classroom's observable streams, but
 * only when the current room's bluetoothPenEnabled flag is set. The constructor registers three
 * callbacks with g_2. Scan events feed the scan-state and scan-result values. Data callbacks feed
 * the pack, button-index and soft-key values. Connection events are turned into a ConnectStatus.
 * In BLE mode, devices that connect are remembered in a set that is stored as a JSON array in
 * MMKV. showToolbar removes the current device from that set and resets the status to unknown, and
 * release unregisters the callbacks.
 */
package app.classroom;

import android.text.TextUtils;

import app.classroom.model.BleDevice;

import app.contract.ToolbarControl;

import app.room.LiveConstants;
import app.room.RoomSession;

import app.util.GsonUtils;
import app.util.LivePlayerLog;
import app.util.ObservableValue;

import au.a_2;

import com.tencent.mmkv.MMKV;

import e0.c_2;
import e0.d_2;
import e0.e_2;
import e0.f_2;
import e0.g_2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import io.reactivex.Observable;

@SuppressWarnings("unused")
public class BluetoothManager extends BasePresenter implements ToolbarControl
{

    private static final String LOG_TAG = "zxyb";

    /**
     * Created in loadBleDevices, registered with g_2.q in initCallbacks, and handed back to g_2.l
     * in release.
     */
    private e_2 connectStatusListener;
    /**
     * Held so that release can pass the very instance registered with g_2.n to g_2.k.
     */
    private a_2 bleCallback;

    /**
     * Latest status produced by onConnectStatusChanged or showToolbar; each assignment is also
     * pushed to connectStatusSubject.
     */
    private LiveConstants.ConnectStatus connectStatus;
    /**
     * Remembered BLE devices, seeded from MMKV when the link type is BLE at startup; replacement
     * and removal depend on BleDevice's equals and hashCode.
     */
    private final Set<BleDevice> bleDevices = new HashSet<>();
    /**
     * Opened only in loadBleDevices and only for the BLE link type, so it stays null otherwise;
     * this is why showToolbar checks it before writing.
     */
    private MMKV bleStore;

    /**
     * Starts as CONNECT_STATUS_UNKOWN, so getToolbarConfig has a value before any connection event
     * arrives.
     */
    private final ObservableValue<LiveConstants.ConnectStatus> connectStatusSubject =
            new ObservableValue<>(LiveConstants.ConnectStatus.CONNECT_STATUS_UNKOWN);
    private final ObservableValue<Boolean> scanStateSubject = new ObservableValue<>();
    private final ObservableValue<zt.a_2> scanResultSubject = new ObservableValue<>();
    private final ObservableValue<d_2> packDataSubject = new ObservableValue<>();
    private final ObservableValue<Integer> btnIndexSubject = new ObservableValue<>();
    private final ObservableValue<Integer> softKeySubject = new ObservableValue<>();

    private static final String BLUETOOTH_STORE_KEY = "bluetooth";

    public BluetoothManager(RoomSession session)
    {
        super(session);
        // Rooms without bluetoothPenEnabled never register callbacks, so every observable here
        // stays silent for them.
        if (isToolbarVisible())
        {
            initCallbacks();
        }
    }

    @Override
    public void setToolbarTitle(String title)
    {
        // Each link type gets its own g_2 call. For BLE, an empty title does nothing, so
        // clearToolbar (which passes "") only has an effect for the serial-port and USB types. Any
        // other type matches no case and does nothing.
        LiveConstants.DeviceLinkType type = getToolbarStyle();
        switch (type)
        {
            case TYPE_SERIALPORT:
            {
                g_2.f(1, true);
                break;
            }
            case TYPE_BLE:
            {
                if (!TextUtils.isEmpty(title))
                {
                    g_2.e(title);
                }
                break;
            }
            case TYPE_USB:
            {
                g_2.g(4, true);
                break;
            }
        }
    }

    @Override
    public void setToolbarBounds(int x, int y, int w, int h, boolean isTouch)
    {
        g_2.i(x, y, w, h, isTouch);
    }

    @Override
    public void hideToolbar()
    {
        g_2.m();
    }

    @Override
    public Observable<LiveConstants.ConnectStatus> observeToolbarState()
    {
        return connectStatusSubject.asObservable().toObservable();
    }

    /**
     * Must run before any events are expected. loadBleDevices goes first because it both fills
     * bleDevices and creates connectStatusListener.
     */
    private void initCallbacks()
    {
        loadBleDevices();
        g_2.n(
                bleCallback = new a_2()
                {

                    @Override
                    public void a()
                    {
                        scanStateSubject.setValue(false);
                    }

                    @Override
                    public void b()
                    {
                        scanStateSubject.setValue(true);
                    }

                    @Override
                    public void c(zt.a_2 foundDevice)
                    {
                        // Forwards only devices whose name starts with "ZXY" or "XJ". For example,
                        // "XJ-100" is published and "Speaker" is dropped.
                        if (foundDevice.getName().startsWith("ZXY") ||
                                foundDevice.getName().startsWith("XJ"))
                        {
                            scanResultSubject.setValue(foundDevice);
                        }
                    }

                }
        );
        // connectStatusListener is non-null here only because loadBleDevices assigned it just
        // above; reversing these calls would register null.
        g_2.q(
                connectStatusListener
        );
        g_2.p(
                new c_2()
                {
                    @Override
                    public void a(int btnIndex)
                    {
                        LivePlayerLog.logMessageWithTag(LOG_TAG, "onBtnIndexCallBack " + btnIndex);
                        btnIndexSubject.setValue(btnIndex);
                    }

                    @Override
                    public void b(d_2 pack)
                    {
                        LivePlayerLog.logMessageWithTag(LOG_TAG, "onXYPackDataProc " + pack.toString());
                        // Packs are always logged, but they are forwarded only if the local user
                        // is a teacher or assistant, the session is open, or the room lets
                        // students paint. A student in a closed session in a room without that
                        // option gets nothing.
                        if (getRepository().getCurrentUser().getType() == LiveConstants.UserRole.Teacher
                                || getRepository().getCurrentUser().getType() == LiveConstants.UserRole.Assistant
                                || getRepository().getSessionControl().isSessionOpen()
                                || getRepository().getRoomConfigInfo().enableStudentOperatePaint)
                        {
                            packDataSubject.setValue(pack);
                        }
                    }

                    @Override
                    public void c(int keyId)
                    {
                        LivePlayerLog.logMessageWithTag(LOG_TAG, "onSoftKeyCallBack " + keyId);
                        softKeySubject.setValue(keyId);
                    }
                }
        );
    }

    /**
     * Reads the saved JSON list only for the BLE link type; an empty string or a null parse result
     * leaves the set empty. The status listener is created whatever the type.
     */
    private void loadBleDevices()
    {
        if (getToolbarStyle() == LiveConstants.DeviceLinkType.TYPE_BLE)
        {
            bleStore = MMKV.mmkvWithID(BLUETOOTH_STORE_KEY);
            String devices = bleStore.decodeString(BLUETOOTH_STORE_KEY, "");
            if (!TextUtils.isEmpty(devices))
            {
                List<BleDevice> items = GsonUtils.fromJsonList(devices, BleDevice.class);
                if (items != null)
                {
                    bleDevices.addAll(items);
                }
            }
        }
        connectStatusListener = event -> onConnectStatusChanged(event);
    }

    /**
     * The sleep flag in event.b takes precedence over the numeric code. Otherwise the code is
     * mapped through ConnectStatus.fromCode, and the result is logged and published.
     */
    private void onConnectStatusChanged(f_2 event)
    {
        if (event.b)
        {
            connectStatus = LiveConstants.ConnectStatus.CONNECT_STATUS_SLEEP;
        } else
        {
            connectStatus = LiveConstants.ConnectStatus.fromCode(event.a);
        }
        LivePlayerLog.logMessageWithTag(LOG_TAG, "connectStatus:" + connectStatus);
        connectStatusSubject.setValue(connectStatus);
        // 连接成功以后更新填充展示蓝牙设备
        if (event.a == 1 && getToolbarStyle() == LiveConstants.DeviceLinkType.TYPE_BLE)
        {
            // The block below runs only for code 1 in BLE mode, and only if g_2 reports a device
            // with a non-empty f value. Any other code updates the status alone.
            e0.a_2 device = g_2.c();
            if (device != null && !TextUtils.isEmpty(device.f))
            {
                BleDevice entry = new BleDevice(device.e, device.f, true);
                entry.connected = true;
                // HashSet.add keeps an existing equal element, so removing first is what lets the
                // fresh entry, with its new timestamp, replace the old one.
                bleDevices.remove(entry);
                entry.updateTimestamp();
                bleDevices.add(entry);
                LivePlayerLog.logMessageWithTag(LOG_TAG, "bleDevices:" + GsonUtils.toJsonArray(bleDevices).toString());
                // The whole set is saved again as a JSON array under the same key it was loaded
                // from, so it survives restarts.
                bleStore.encode(BLUETOOTH_STORE_KEY, GsonUtils.toJsonArray(bleDevices).toString());
                // Marks the device whose address matches the connected one as
                // CONNECT_STATUS_SUCCESS and all others as CONNECT_STATUS_UNIT; getToolbarItems
                // returns these marks.
                for (BleDevice dev : bleDevices)
                {
                    if (TextUtils.equals(dev.address, device.e))
                    {
                        dev.type = LiveConstants.ConnectStatus.CONNECT_STATUS_SUCCESS;
                    } else
                    {
                        dev.type = LiveConstants.ConnectStatus.CONNECT_STATUS_UNIT;
                    }
                }
            }
        }
    }

    @Override
    public void showToolbar()
    {
        // In BLE mode the connected device is first removed from the remembered set and the store
        // is rewritten. Then g_2.b is called and the status is forced back to unknown. The device
        // lookup happens before g_2.b so the current device is still reported.
        e0.a_2 connectedDevice = g_2.c();
        // 断开连接，并从已保存的设备中移除当前设备
        if (connectedDevice != null && getToolbarStyle() == LiveConstants.DeviceLinkType.TYPE_BLE)
        {
            bleDevices.remove(
                    new BleDevice(connectedDevice.e, connectedDevice.f)
            );
            if (bleStore != null)
            {
                bleStore.encode("bluetooth", GsonUtils.toJsonArray(bleDevices).toString());
            }
        }
        g_2.b();
        connectStatus = LiveConstants.ConnectStatus.CONNECT_STATUS_UNKOWN;
        connectStatusSubject.setValue(connectStatus);
    }

    @Override
    public Observable<d_2> observeToolbarItems()
    {
        return packDataSubject.asObservable().toObservable();
    }

    @Override
    public Observable<Integer> observeToolbarCount()
    {
        return btnIndexSubject.asObservable().toObservable();
    }

    @Override
    public Observable<Integer> observeToolbarIndex()
    {
        return softKeySubject.asObservable().toObservable();
    }

    @Override
    public Observable<Boolean> observeToolbarEnabled()
    {
        return scanStateSubject.asObservable().toObservable();
    }

    @Override
    public void release()
    {
        super.release();
        g_2.b();
        g_2.k(bleCallback);
        g_2.l(connectStatusListener);
    }

    @Override
    public LiveConstants.ConnectStatus getToolbarConfig()
    {
        return connectStatusSubject.getValue();
    }

    @Override
    public void resetToolbar()
    {
        g_2.r();
    }

    @Override
    public void clearToolbar()
    {
        setToolbarTitle("");
    }

    /**
     * Read from the current room on every call; the constructor uses it to decide whether to
     * register callbacks.
     */
    @Override
    public boolean isToolbarVisible()
    {
        return getRepository().getCurrentRoom().bluetoothPenEnabled;
    }

    @Override
    public Observable<zt.a_2> observeToolbarMode()
    {
        return scanResultSubject.asObservable().toObservable();
    }


    @Override
    public void setToolbarVisible(boolean hidden)
    {
        g_2.j(hidden);
    }

    @Override
    @Nullable
    public e0.a_2 getToolbarIcon()
    {
        return g_2.c();
    }

    @NonNull
    @Override
    public LiveConstants.DeviceLinkType getToolbarStyle()
    {
        // Recomputed from g_2.a on every call rather than cached, so callers always see the
        // current value of that field.
        return LiveConstants.DeviceLinkType.fromCode(g_2.a);
    }

    @Override
    public List<BleDevice> getToolbarItems()
    {
        // Sorts a copy, so callers never reorder or modify the live set.
        List<BleDevice> list = new ArrayList<>(bleDevices);
        Collections.sort(list, (a, b) -> compareByTimestamp(a, b));

        return list;
    }

    // 按时间戳倒序，最新的在前
    private static int compareByTimestamp(BleDevice depA, BleDevice depB)
    {
        // Sorts in descending order of timestamp. For example, with a=100 and b=200, b-a is
        // positive, so 1 is returned and the device stamped 200 comes first. Equal stamps return
        // 0.
        long a = depA.timestamp;
        long b = depB.timestamp;
        if (a == b)
        {
            return 0;
        } else
        {
            return b - a > 0 ? 1 : -1;
        }
    }

}
