/*
 * Keeps an ImageView in step with a handwriting-board link over Bluetooth LE, USB or serial port,
 * and turns taps on it into connect, disconnect or wake actions. The constructor subscribes to
 * three view-model streams on the main thread: scan start/stop and found devices go to an optional
 * DeviceScanCallback, and connection statuses update the icon and then reach an optional
 * ConnectStateCallback. Nothing is drawn and no click listener is set until setConfig receives an
 * IconResConfig with all six resource ids set, and statuses that arrive before then are dropped. A
 * Bluetooth connect passes a service check and then a location-permission check, which may finish
 * asynchronously, before the shared device dialog is shown; dispose ends the subscriptions.
 */
package whiteboard;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import app.R;
import app.room.LiveConstants.ConnectStatus;
import app.room.LiveConstants.DeviceLinkType;
import app.room.RoomController;
import app.util.LivePlayerLog;
import app.util.ToastUtils;
import app.util.ViewUtils;

import kotlin.Lazy;
import kotlin.LazyKt;

import dialog.BleDeviceDialog;
import dialog.MessageDialog;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import io.reactivex.Observable;

import androidx.core.content.ContextCompat;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import kotlin.jvm.functions.Function0;

import app.classroom.model.BleDevice;
import com.tbruyelle.rxpermissions2.RxPermissions;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * 手写板连接状态图标：展示蓝牙/USB/串口连接状态，并处理点击连接与断开。
 */
public final class WhiteboardConnectionIcon {

  private final AppCompatActivity activity;
  private final RoomController liveRoom;
  private final ImageView icon;
  /**
   * Holds the three stream subscriptions made in observeConnectState, so that dispose can end them
   * together.
   */
  private CompositeDisposable disposables = new CompositeDisposable();
  /**
   * Lazy because field initializers run before the constructor body assigns liveRoom, so an eager
   * new BleDeviceDialog(liveRoom) here would receive null; the single instance is built on first
   * use and reused by every later showBluetoothDevicesDialog call.
   */
  private final Lazy<BleDeviceDialog> bleDialog = LazyKt.lazy(new Function0<BleDeviceDialog>() {
    @Override
    public BleDeviceDialog invoke() {
      return new BleDeviceDialog(liveRoom);
    }
  });
  /**
   * Null until setConfig; every path that draws the icon returns early while it is null or while
   * any id is still -1.
   */
  private IconResConfig config;
  private ConnectStateCallback connectStateCallback;
  private DeviceScanCallback deviceScanCallback;
  /**
   * Only the latest permission request is kept; checkBluetoothPermission disposes the previous one
   * before starting another.
   */
  private Disposable permissionDisposable;

  /**
   * Subscribes right away, before any config or callback exists; handlers read them through the
   * getters at emission time, so they can be set afterwards.
   */
  public WhiteboardConnectionIcon(@NotNull AppCompatActivity context,
      @NotNull RoomController liveRoom,
      @NotNull ImageView icon) {
    this.activity = context;
    this.liveRoom = liveRoom;
    this.icon = icon;
    observeConnectState();
  }

  /**
   * Callers must have checked that config is non-null and complete; requireNonNull here only turns
   * a broken precondition into an immediate exception.
   */
  private void applyConnectStatus(ConnectStatus connectStatus) {
    switch (connectStatus) {
      case CONNECT_STATUS_SUCCESS:
        // Link type is read again for each status, so a status applies the icon set (BLE or USB)
        // for the link active at that moment; serial port shares the USB icons.
        icon.setImageResource(
            liveRoom.getToolBoxVM().getToolbarStyle() == DeviceLinkType.TYPE_BLE
                ? Objects.requireNonNull(config).getBleConnectResId()
                : Objects.requireNonNull(config).getUsbConnectResId());
        ToastUtils.showToast(activity, activity.getString(R.string.connect_success_tip),
            Toast.LENGTH_SHORT);
        break;
      case CONNECT_STATUS_SLEEP:
        icon.setImageResource(
            liveRoom.getToolBoxVM().getToolbarStyle() == DeviceLinkType.TYPE_BLE
                ? Objects.requireNonNull(config).getBleSleepResId()
                : Objects.requireNonNull(config).getUsbSleepResId());
        ToastUtils.showToast(activity, activity.getString(R.string.sleep_tip), Toast.LENGTH_LONG);
        break;
      case CONNECT_STATUS_FAIL:
        // On failure the icon is left unchanged; only a BLE link gets the retry dialog, and USB or
        // serial failures are silent here.
        if (liveRoom.getToolBoxVM().getToolbarStyle() == DeviceLinkType.TYPE_BLE) {
          // The reconnect button calls showBluetoothDevicesDialog directly, skipping the
          // availability and permission checks that requestBluetoothConnect performs.
          new MessageDialog(activity, MessageDialog.MessageType.Double_Blue).withTitle(
                  activity.getResources().getString(R.string.connect_fail_title))
              .withMessage(activity.getResources().getString(R.string.connect_fail_message))
              .withMessageColor(ContextCompat.getColor(activity, R.color.connect_fail_message))
              .withNegativeButton(activity.getResources().getString(R.string.cancel),
                  (dialog, which) -> dialog.dismiss())
              .withPositiveButton(activity.getResources().getString(R.string.reconnect),
                  (dialog, which) -> showBluetoothDevicesDialog()).show();
        }
        break;
      // Any other status, including connecting, shows the disconnected icon for the current link
      // type.
      default:
        icon.setImageResource(
            liveRoom.getToolBoxVM().getToolbarStyle() == DeviceLinkType.TYPE_BLE
                ? Objects.requireNonNull(config).getBleDisconnectResId()
                : Objects.requireNonNull(config).getUsbDisconnectResId());
        break;
    }
  }

  /**
   * Refreshes the dialog's device list from the view model each time; if the dialog is already
   * attached it restarts the scan in place instead of being shown a second time.
   */
  private void showBluetoothDevicesDialog() {
    if (getBleDialog().isAdded()) {
      getBleDialog().updateDevices(liveRoom.getToolBoxVM().getToolbarItems()).restartScan();
    } else {
      FragmentManager fragmentManager = activity.getSupportFragmentManager();
      getBleDialog().updateDevices(liveRoom.getToolBoxVM().getToolbarItems())
          .show(fragmentManager, "BluetoothDeviceDialog");
    }
  }

  /**
   * Returns true only when the Bluetooth adapter exists and is on and the location condition below
   * holds; each failure shows a one-button dialog and returns false.
   */
  @SuppressLint("MissingPermission")
  private boolean checkBluetoothAvailable() {

    boolean ok = true;
    BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    // API 28 及以上还需检查定位服务是否开启
    boolean needLocationService = true;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
      needLocationService = false;
      LocationManager manager = ContextCompat.getSystemService(activity, LocationManager.class);
      if (manager != null && manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
        needLocationService = true;
      }
    }
    // Example on API 28 with GPS off and Bluetooth off: flag is false, so the combined
    // Bluetooth-and-location title is chosen; with GPS on it would name only Bluetooth.
    if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
      ok = false;
      new MessageDialog(activity, MessageDialog.MessageType.Double_Blue).withTitle(
              needLocationService ? activity.getResources().getString(R.string.bluetooth_disabled)
                  : activity.getResources().getString(R.string.bluetooth_and_location_disabled))
          .withPositiveButton(activity.getResources().getString(R.string.ok),
              (dialog, which) -> dialog.dismiss())
          .show();
    } else if (!needLocationService) {
      // Reached only when Bluetooth is on but, from API 28, the GPS provider is off.
      ok = false;
      new MessageDialog(activity, MessageDialog.MessageType.Double_Blue).withTitle(
              activity.getResources().getString(R.string.location_disabled))
          .withPositiveButton(activity.getResources().getString(R.string.ok),
              (dialog, which) -> dialog.dismiss())
          .show();
    }
    return ok;
  }

  /**
   * Only fine location is tested for the fast path, though both fine location and Bluetooth admin
   * are requested when it is missing.
   */
  private boolean checkBluetoothPermission() {
    if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
        == PackageManager.PERMISSION_GRANTED) {
      return true;
    }
    ViewUtils.disposeIfActive(permissionDisposable);

    // A single item drives RxPermissions.ensure, which emits true only if every listed permission
    // is granted; on grant, requestBluetoothConnect runs the whole check chain again rather than
    // opening the dialog directly.
    permissionDisposable = Observable.just("")
        .compose(
            new RxPermissions(activity).ensure(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH_ADMIN))
        .subscribe(aBoolean -> {
          // 仅在授权后继续，拒绝时不再重复请求
          if (Boolean.TRUE.equals(aBoolean)) {
            requestBluetoothConnect();
          }
        });

    // False here means the request is pending, so the caller must not show the dialog now; the
    // grant handler does that later.
    return false;
  }

  private BleDeviceDialog getBleDialog() {
    return bleDialog.getValue();
  }

  /**
   * Runs from setConfig; each successful run sets the disconnected icon for the current link and
   * replaces the click listener.
   */
  private void refreshConnectIcon() {
    if (config == null) {
      return;
    }
    // 图标资源未全部配置时不处理
    if (config.getBleConnectResId() == -1
        || config.getBleDisconnectResId() == -1
        || config.getBleSleepResId() == -1
        || config.getUsbConnectResId() == -1
        || config.getUsbDisconnectResId() == -1
        || config.getUsbSleepResId() == -1) {
      return;
    }

    // A link type outside BLE, USB and serial port leaves the icon as is, but the click listener
    // is still installed.
    switch (liveRoom.getToolBoxVM().getToolbarStyle()) {
      case TYPE_BLE:
        icon.setImageResource(Objects.requireNonNull(config).getBleDisconnectResId());
        break;
      case TYPE_USB:
      case TYPE_SERIALPORT:
        icon.setImageResource(Objects.requireNonNull(config).getUsbDisconnectResId());
        break;
      default:
        break;
    }
    // The link type and status are read at click time, not when the listener was set, so taps
    // follow the latest view-model state.
    icon.setOnClickListener(v -> {
      DeviceLinkType deviceLinkType = liveRoom.getToolBoxVM().getToolbarStyle();
      if (deviceLinkType == DeviceLinkType.TYPE_BLE) {
        // BLE taps: connected asks to disconnect, connecting is ignored, sleeping shows a toast,
        // and any other status starts requestBluetoothConnect.
        ConnectStatus connectStatus = liveRoom.getToolBoxVM().getToolbarConfig();
        // 已连接成功，点击后提示断开
        if (connectStatus == ConnectStatus.CONNECT_STATUS_SUCCESS) {
          new MessageDialog(activity, MessageDialog.MessageType.Double_Blue)
              .withTitle(activity.getResources().getString(R.string.ble_disconnect_title))
              .withPositiveButton(activity.getResources().getString(R.string.disconnect),
                  (dialog, which) -> {
                    if (dialog != null) {
                      dialog.dismiss();
                    }
                    liveRoom.getToolBoxVM().showToolbar();
                    // Reads the config again at click time because setConfig may have replaced it
                    // or set it to null since the dialog opened.
                    IconResConfig config = getConfig();
                    if (config != null) {
                      int iconId = config.getBleDisconnectResId();
                      icon.setImageResource(iconId);
                    }
                  })
              .withNegativeButton(activity.getResources().getString(R.string.cancel),
                  (dialog, which) -> {
                    if (dialog != null) {
                      dialog.dismiss();
                    }
                  })
              .show();
        }
        // 连接中不要点击
        else if (connectStatus == ConnectStatus.CONNECT_STATUS_CONNECTING) {
        }
        // 休眠中，给出提示
        else if (connectStatus == ConnectStatus.CONNECT_STATUS_SLEEP) {
          ToastUtils.showToast(activity, activity.getString(R.string.sleep_tip),
              Toast.LENGTH_SHORT);
        } else {
          // 未连接或连接失败，检查后弹出设备列表
          requestBluetoothConnect();
        }
      } else {
        // USB and serial taps: connected asks to disconnect, sleeping is handled per link type,
        // unknown clears the view model's toolbar state, and any other status does nothing.
        ConnectStatus connectStatus = liveRoom.getToolBoxVM().getToolbarConfig();
        // 已连接成功，点击后提示断开
        if (connectStatus == ConnectStatus.CONNECT_STATUS_SUCCESS) {
          new MessageDialog(activity, MessageDialog.MessageType.Double_Blue)
              .withTitle(activity.getResources().getString(R.string.usb_disconnect_title))
              .withPositiveButton(activity.getResources().getString(R.string.disconnect),
                  (dialog, which) -> {
                    if (dialog != null) {
                      dialog.dismiss();
                    }
                    liveRoom.getToolBoxVM().showToolbar();
                    IconResConfig config = getConfig();
                    if (config != null) {
                      int iconId = config.getUsbDisconnectResId();
                      icon.setImageResource(iconId);
                    }
                  })
              .withNegativeButton(activity.getResources().getString(R.string.cancel),
                  (dialog, which) -> {
                    if (dialog != null) {
                      dialog.dismiss();
                    }
                  })
              .show();
        }
        // 休眠中：串口重新启用，USB 给出提示
        else if (connectStatus == ConnectStatus.CONNECT_STATUS_SLEEP) {
          // In sleep a serial-port link is re-enabled through setToolbarVisible(true), while a USB
          // link only shows the sleep toast.
          switch (liveRoom.getToolBoxVM().getToolbarStyle()) {
            case TYPE_USB:
              ToastUtils.showToast(activity, activity.getString(R.string.sleep_tip),
                  Toast.LENGTH_SHORT);
              break;
            case TYPE_SERIALPORT:
              liveRoom.getToolBoxVM().setToolbarVisible(true);
              break;
            default:
              break;
          }
        } else if (connectStatus == ConnectStatus.CONNECT_STATUS_UNKOWN) {
          liveRoom.getToolBoxVM().clearToolbar();
        }
      }
    });
  }

  /**
   * Every handler switches to the main thread first, because the status handler changes the
   * ImageView and shows dialogs and toasts.
   */
  private void observeConnectState() {
    // 监听扫描开始/结束
    disposables.add(
        liveRoom.getToolBoxVM().observeToolbarEnabled().observeOn(AndroidSchedulers.mainThread())
            .subscribe(aBoolean -> {
              // Scan callbacks fire only while a DeviceScanCallback is set; emissions before that
              // are lost rather than queued.
              if (aBoolean) {
                if (getDeviceScanCallback() != null) {
                  getDeviceScanCallback().onStartScan();
                }
              } else {
                if (getDeviceScanCallback() != null) {
                  getDeviceScanCallback().onStopScan();
                }
              }
            }));
    // 监听搜索到的蓝牙设备
    disposables.add(
        liveRoom.getToolBoxVM().observeToolbarMode().observeOn(AndroidSchedulers.mainThread())
            .subscribe(bleDevice -> {
              // Wraps each found device in a new BleDevice before handing it on.
              LivePlayerLog.logMessageWithTag("zxyb-ble", "onScanDevice name="
                  + bleDevice.name
                  + ", address=" + bleDevice.address);
              if (getDeviceScanCallback() != null) {
                getDeviceScanCallback().onScanDevice(new BleDevice(bleDevice));
              }
            }));
    // 监听连接状态 （包括：usb、串口连接状态）
    disposables.add(liveRoom.getToolBoxVM().observeToolbarState().observeOn(AndroidSchedulers.mainThread())
        .subscribe(connectStatus -> {
          LivePlayerLog.logMessageWithTag("zxyb-ble", "connectStatus=" + connectStatus);
          // Incomplete config drops the status entirely, so neither the icon nor the
          // ConnectStateCallback sees it.
          if (getConfig() == null) {
            return;
          }
          if (getConfig().getBleConnectResId() == -1
              || getConfig().getBleDisconnectResId() == -1
              || getConfig().getBleSleepResId() == -1
              || getConfig().getUsbConnectResId() == -1
              || getConfig().getUsbDisconnectResId() == -1
              || getConfig().getUsbSleepResId() == -1) {
            return;
          }
          // Icon, toast or dialog handling runs before the external callback is told.
          applyConnectStatus(connectStatus);
          if (getConnectStateCallback() != null) {
            getConnectStateCallback().onConnectState(connectStatus);
          }
        }));
  }

  /**
   * Ends the composite subscriptions and any pending permission request. Call it when the owning
   * screen is destroyed.
   */
  public void dispose() {
    ViewUtils.disposeIfActive(disposables);
    ViewUtils.disposeIfActive(permissionDisposable);
  }

  /**
   * 设置连接状态参数配置
   */
  public void setConfig(@Nullable IconResConfig config) {
    // Passing null or a partly filled config keeps the current icon and any listener set by an
    // earlier complete config.
    this.config = config;
    refreshConnectIcon();
  }

  /**
   * Optional; receives each status after the icon has been updated, and only while the config is
   * complete.
   */
  public void setConnectStateCallback(
      @Nullable ConnectStateCallback connectStateCallback) {
    this.connectStateCallback = connectStateCallback;
  }

  /**
   * Optional; a null callback makes scan events be dropped.
   */
  public void setDeviceScanCallback(
      @Nullable DeviceScanCallback deviceScanCallback) {
    this.deviceScanCallback = deviceScanCallback;
  }

  @SuppressLint("MissingPermission")
  public void requestBluetoothConnect() {
    // Short-circuit order matters: the permission request starts only after Bluetooth and location
    // pass, and the dialog opens now only if permission is already held.
    if (checkBluetoothAvailable() && checkBluetoothPermission()) {
      showBluetoothDevicesDialog();
    }
  }

  /**
   * Read by the stream handlers and click listeners at the moment they run, so they always see the
   * latest config.
   */
  @Nullable
  public IconResConfig getConfig() {
    return config;
  }

  @Nullable
  public ConnectStateCallback getConnectStateCallback() {
    return connectStateCallback;
  }

  @Nullable
  public DeviceScanCallback getDeviceScanCallback() {
    return deviceScanCallback;
  }

  /**
   * Called on the main thread with scan start/stop and each device found by the view model.
   */
  public interface DeviceScanCallback {
    void onStopScan();

    void onStartScan();

    void onScanDevice(@Nullable BleDevice bleDevice);
  }

  /**
   * Called on the main thread once per status after applyConnectStatus has handled it.
   */
  public interface ConnectStateCallback {
    void onConnectState(@NotNull ConnectStatus connectState);
  }

  /**
   * Six drawable ids, three per icon set; USB and serial-port links share the USB set.
   */
  public static final class IconResConfig {

    /**
     * -1 marks an id as not set; until every one of the six is set, the icon is never updated.
     */
    private int bleConnectResId = -1;
    private int bleDisconnectResId = -1;
    private int bleSleepResId = -1;

    private int usbConnectResId = -1;
    private int usbDisconnectResId = -1;
    private int usbSleepResId = -1;

    public int getBleConnectResId() {
      return bleConnectResId;
    }

    public void setBleConnectResId(int bleConnectResId) {
      this.bleConnectResId = bleConnectResId;
    }

    public int getBleDisconnectResId() {
      return bleDisconnectResId;
    }

    public void setBleDisconnectResId(int bleDisconnectResId) {
      this.bleDisconnectResId = bleDisconnectResId;
    }

    public int getBleSleepResId() {
      return bleSleepResId;
    }

    public void setBleSleepResId(int bleSleepResId) {
      this.bleSleepResId = bleSleepResId;
    }

    public int getUsbConnectResId() {
      return usbConnectResId;
    }

    public void setUsbConnectResId(int usbConnectResId) {
      this.usbConnectResId = usbConnectResId;
    }

    public int getUsbDisconnectResId() {
      return usbDisconnectResId;
    }

    public void setUsbDisconnectResId(int usbDisconnectResId) {
      this.usbDisconnectResId = usbDisconnectResId;
    }

    public int getUsbSleepResId() {
      return usbSleepResId;
    }

    public void setUsbSleepResId(int usbSleepResId) {
      this.usbSleepResId = usbSleepResId;
    }
  }
}
