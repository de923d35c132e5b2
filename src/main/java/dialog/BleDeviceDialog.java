/*
 * Shows a dialog that lists devices reported by scan events from the room controller's tool box
 * view model, and connects to one of them. updateDevices replaces the list with known devices.
 * onViewCreated subscribes to three view-model streams and starts a one-second ticker. Each scan
 * result goes through onDeviceFound, which inserts it ahead of the trailing placeholder row and
 * may connect it. The row list, the history list and the pending queue share BleDevice instances;
 * promoteDevice and removeExpiredDevices keep them in step, while connection-status events
 * recolour the rows drawn by the nested adapter.
 */
package dialog;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.classroom.model.BleDevice;
import app.image.ScreenUtils;
import app.image.ThemeColors;
import app.mvp.DialogFragmentBase;
import app.res2.AppResources;
import app.room.LiveConstants;
import app.room.RoomController;
import app.ui.drawable.DrawableBuilder;
import app.util.LivePlayerLog;
import app.util.ViewUtils;
import zt.a_2;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.PriorityQueue;
import java.util.concurrent.TimeUnit;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;

public class BleDeviceDialog extends DialogFragmentBase {

    /*** 存储列表数量限制*/
    private static final int LIST_LIMIT = 10;

    /*** 显示时效*/
    private static final int EXPIRY_SECONDS = 5;

    /**
     * Supplies the tool box view model behind every subscription, toolbar call and connection
     * request in this dialog.
     */
    private final RoomController presenter;
    private final DeviceAdapter adapter = new DeviceAdapter();
    /**
     * Rows the adapter renders, in display order. While the placeholder row is present it stays
     * last, because new scan results are inserted just before it and promoted devices go to the
     * front.
     */
    private final List<BleDevice> devices = new ArrayList<>();

    /*** 最近设备*/
    private final List<BleDevice> historyDevices = new ArrayList<>();

    /*** 已经推送的设备*/
    private final List<BleDevice> notifiedDevices = new ArrayList<>();

    /**
     * The comparator ranks every pair as equal, so the queue imposes no ordering; it is used only
     * through add, contains and remove, which match by equals.
     */
    private final PriorityQueue<BleDevice> pendingDevices = new PriorityQueue<>(11,
            (o1, o2) -> 0
    );

    /**
     * Assigned in onAttach and read by view setup, layout sizing, onStart and the row holders, all
     * of which the fragment lifecycle runs after attach.
     */
    private Context context;
    /**
     * While set, the loading row spins and each ticker tick prunes expired rows.
     */
    private boolean scanning = false;
    /**
     * The one-second pruning ticker. startScan disposes any previous one before subscribing again,
     * so this field tracks at most one.
     */
    private Disposable scanSubscription;
    /**
     * Holds the three view-model subscriptions so onDestroy can dispose them together.
     */
    private CompositeDisposable disposables;

    /*** 扫描中提示行的占位地址与名称*/
    private static final String PLACEHOLDER_TAG = "tag";

    public BleDeviceDialog(RoomController presenter) {
        this.presenter = presenter;
    }

    @Override
    public int getLayoutId() {
        return AppResources.LayoutIds.u2;
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState, Bundle arguments) {
        // nothing
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(context.getString(AppResources.StringIds.A1));
        setupButtons();
        RecyclerView recyclerView = (RecyclerView) views.find(AppResources.ViewIds.Y0).get();
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Must exist before bindObservables adds the subscriptions to it.
        disposables = new CompositeDisposable();
        bindObservables();
        startScan();
    }

    @Override
    public void computeLayoutParams(WindowManager.LayoutParams layoutParams) {
        // Fixed at 460 by 285 dp, converted to pixels for the screen density and centred in the
        // window.
        layoutParams.width = ScreenUtils.dpToPx(context, 460.0F);
        layoutParams.height = ScreenUtils.dpToPx(context, 285.0F);
        layoutParams.gravity = Gravity.CENTER;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs the full teardown as soon as the view goes, so the ticker and subscriptions stop
        // updating the adapter; the framework later calls onDestroy itself as well.
        onDestroy();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    public void restartScan() {
        // Resets the toolbar, sets the scanning flag and replaces the ticker, which gives another
        // ten-second pruning window.
        startScan();
    }

    /**
     * Replaces the list and history with the given devices and empties the pending queue, leaving
     * notifiedDevices as it is. Example: given [A, B], devices becomes [A, B, placeholder] and
     * history becomes [A, B]. Returns this for chaining.
     */
    public BleDeviceDialog updateDevices(List<BleDevice> devices) {

        this.devices.clear();
        pendingDevices.clear();
        this.historyDevices.clear();
        long now = System.currentTimeMillis();
        for (BleDevice bleDevice : devices) {
            // Every seeded device gets the same timestamp, so while the ticker runs they are
            // pruned together about five seconds later unless a scan result refreshes them.
            bleDevice.setLastSeen(now);
        }

        //历史设备
        this.historyDevices.addAll(devices);

        // The same instances go into both lists, so a lastSeen or connected change made through
        // history also shows on the row.
        this.devices.addAll(devices);

        //加入place holder
        this.devices.add(new BleDevice(PLACEHOLDER_TAG, PLACEHOLDER_TAG));

        adapter.notifyDataSetChanged();

        return this;
    }

    private void bindObservables() {
        // All three streams are observed on the main thread because their handlers change the
        // adapter's list and call notifyDataSetChanged. This one feeds onScanStateChanged.
        disposables.add(presenter.getToolBoxVM().observeToolbarEnabled()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(scanning -> onScanStateChanged(scanning)));

        // Each emission is one scan result, handed to onDeviceFound.
        disposables.add(presenter.getToolBoxVM().observeToolbarMode()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(device -> onDeviceFound(device)));

        // Connection status changes, used by onConnectStateChanged to recolour rows.
        disposables.add(presenter.getToolBoxVM().observeToolbarState()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(status -> onConnectStateChanged(status)));

    }

    /**
     * Every list lookup uses BleDevice.equals on a freshly built instance, so the object connected
     * at history index 0 is not the one already listed.
     */
    private void onDeviceFound(a_2 device) {
        LivePlayerLog.logMessageWithTag("zxyb-ble", "scan:" + device.name + "----" + device.address);

        BleDevice BleDevice = new BleDevice(device);

        long now = System.currentTimeMillis();
        BleDevice.setLastSeen(now);

        boolean immediatelyConnect = false;

        if (!this.devices.contains(BleDevice)) {
            //新设备
            if (!pendingDevices.contains(BleDevice) && !historyDevices.contains(BleDevice)) {
                pendingDevices.add(BleDevice);
            }
            // A history device seen again becomes a candidate for the fallback connection loop at
            // the end of this method.
            if (historyDevices.contains(BleDevice)) {
                int index = historyDevices.indexOf(BleDevice);
                historyDevices.get(index).connected = true;
            }

            // Keeps the placeholder last. With devices [A, placeholder], a new C gives [A, C,
            // placeholder]; with no placeholder, C is appended.
            int last = this.devices.size() - 1;
            if (last >= 0 && PLACEHOLDER_TAG.equals(this.devices.get(last).address)) {
                this.devices.add(last, BleDevice);
            } else {
                this.devices.add(BleDevice);
            }
            adapter.notifyDataSetChanged();
        } else {

            // Refreshes the stored row rather than the new instance, so removeExpiredDevices sees
            // the device as recent.
            int index = this.devices.indexOf(BleDevice);
            if (index != -1) {
                //更新时间
                this.devices.get(index).setLastSeen(now);
            }

            // Removing and then re-adding swaps the queued instance for the freshly built one.
            if (pendingDevices.remove(BleDevice)) {
                pendingDevices.add(BleDevice);
            } else {
                if (historyDevices.contains(BleDevice)) {
                    //历史列表，更新Timestamp
                    index = historyDevices.indexOf(BleDevice);
                    if (index != -1) {
                        //更新时间
                        BleDevice old = historyDevices.get(index);
                        old.setLastSeen(now);
                        old.connected = true;
                    }
                }
            }
        }

        // The device at the front of history is reconnected on sight. With history [A, B], a
        // result equal to A connects at once and hides the toolbar.
        if (historyDevices.indexOf(BleDevice) == 0) {
            connectDevice(BleDevice);
            immediatelyConnect = true;
            presenter.getToolBoxVM().hideToolbar();
        }


        // The first sighting of a device only records it and returns, even when the immediate
        // connection above has just happened.
        if (!notifiedDevices.contains(BleDevice)) {
            notifiedDevices.add(BleDevice);
            return;
        } else {
            if (immediatelyConnect) {
                return;
            }

        }
        // Without history there is no candidate to fall back to.
        if (historyDevices.isEmpty()) {
            return;
        }

        //检查后续是否存在可以蓝牙连接的设备，存在就连接
        boolean found = false;
        BleDevice foundDevice = null;
        // If any history entry is flagged connected, that history entry is the one connected
        // and the scan stops.
        for (BleDevice tmp : historyDevices) {
            if (tmp.connected) {
                found = true;
                foundDevice = tmp;
                break;
            }
        }
        if (found) {
            connectDevice(foundDevice);
            presenter.getToolBoxVM().hideToolbar();
        }
    }

    /**
     * The toolbar is reset, the flag set and the old ticker disposed before a new ticker is
     * subscribed.
     */
    private void startScan() {
        presenter.getToolBoxVM().resetToolbar();
        scanning = true;
        ViewUtils.disposeIfActive(scanSubscription);
        //数据做10s的立即显示后续为5s 超过5s无数据显示时就过滤掉
        scanSubscription = Observable.interval(1L, 1L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callNumber -> onScanTick(callNumber));
    }

    private void onScanTick(Long currentTime) throws Exception {

        // Value 9 is the tenth tick, about ten seconds after startScan. The toolbar is hidden and
        // the ticker stopped, but this tick still prunes below.
        if (currentTime == 9) {
            presenter.getToolBoxVM().hideToolbar();

            ViewUtils.disposeIfActive(scanSubscription);
        }
        if (!scanning) {
            return;
        }
        removeExpiredDevices();
    }

    /**
     * Drops rows not seen for more than five seconds, except the placeholder and rows marked as
     * successfully connected, and undoes their pending and history bookkeeping.
     */
    private void removeExpiredDevices() {
        // Removal goes through the iterator so the list can shrink while it is walked.
        Iterator<BleDevice> iterator = this.devices.iterator();
        boolean mutated = false;
        while (iterator.hasNext()) {
            BleDevice BleDevice = iterator.next();

            if (PLACEHOLDER_TAG.equals(BleDevice.address)) {
                //placeholder，继续保留
                continue;
            }

            //不是placeholder
            long now = System.currentTimeMillis();
            // Example: lastSeen at 1000 ms and now at 6000 ms gives 5000, so the row is kept; at
            // 6001 ms it is removed.
            if (now - BleDevice.getLastSeen() <= EXPIRY_SECONDS * 1000) {
                //保留显示
                continue;
            }

            if (BleDevice.type == LiveConstants.ConnectStatus.CONNECT_STATUS_SUCCESS) {
                //已经连接，不能移除
                continue;
            }

            iterator.remove();
            mutated = true;
            //预备列表移除
            pendingDevices.remove(BleDevice);
            // The history entry stays but loses its connected flag, so the fallback loop in
            // onDeviceFound no longer picks it.
            int index = historyDevices.indexOf(BleDevice);
            if (index != -1) {
                //将历史列表内配网列表的状态重置
                historyDevices.get(index).connected = false;
            }
        }
        // Notifies once per pass, and only when a row was removed.
        if (mutated) {
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * A false value stops the ticker and pruning. A true value sets the flag but does not start a
     * new ticker. The refresh lets the loading row start or stop its spinner.
     */
    private void onScanStateChanged(Boolean scanning) throws Exception {
        LivePlayerLog.logMessageWithTag("zxyb-ble", "scan:" + scanning);
        if (scanning) {
            this.scanning = true;
        } else {
            ViewUtils.disposeIfActive(scanSubscription);
            this.scanning = false;
        }
        adapter.notifyDataSetChanged();
    }

    private void onConnectStateChanged(LiveConstants.ConnectStatus status) throws Exception {
        if (status == LiveConstants.ConnectStatus.CONNECT_STATUS_SUCCESS) {
            //连接成功
            e0.a_2 connectedDevice = presenter.getToolBoxVM().getToolbarIcon();
            // Without a connected device to match, rows keep their current status.
            if (connectedDevice == null) {
                return;
            }
            //相同的需要连接
            for (BleDevice d : devices) {
                // Every row, the placeholder included, is rewritten: SUCCESS where the address
                // matches, UNIT otherwise.
                if (d.address.equals(connectedDevice.e)) {
                    d.type = LiveConstants.ConnectStatus.CONNECT_STATUS_SUCCESS;
                } else {
                    d.type = LiveConstants.ConnectStatus.CONNECT_STATUS_UNIT;
                }
            }
            adapter.notifyDataSetChanged();
        } else if (status == LiveConstants.ConnectStatus.CONNECT_STATUS_FAIL || status == LiveConstants.ConnectStatus.CONNECT_STATUS_DISCONNECT) {
            for (BleDevice d : devices) {
                d.type = LiveConstants.ConnectStatus.CONNECT_STATUS_UNIT;
            }
            adapter.notifyDataSetChanged();
        }


    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Also reached from onDestroyView, so this cleanup can run twice for one dialog.
        presenter.getToolBoxVM().hideToolbar();
        ViewUtils.disposeIfActive(scanSubscription);
        ViewUtils.disposeIfActive(disposables);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Neither an outside touch nor the back key dismisses the dialog.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);

            Window window = dialog.getWindow();
            // Rounded window background in the theme colour. The same dimension serves as the
            // corner radius here and as the padding of the icon background below.
            window.setBackgroundDrawable(new DrawableBuilder()
                    .reset()
                    .setSolidColor(ThemeColors.getColor(context, AppResources.ColorIds.I0))
                    .setCornerRadius(context.getResources().getDimensionPixelSize(AppResources.DimenIds2.j1))
                    .build());

            setIconBackground(new DrawableBuilder()
                    .reset()
                    .setSolidColor(ThemeColors.getColor(context, AppResources.ColorIds.I0))
                    .setHorizontalPadding(context.getResources().getDimensionPixelSize(AppResources.DimenIds2.j1))
                    .setVerticalPadding(context.getResources().getDimensionPixelSize(AppResources.DimenIds2.j1))
                    .build());
        }

    }

    /**
     * Marks the chosen device CONNECTING and every other row UNIT, moves it to the front of the
     * list and history, then passes its address to the view model's setToolbarTitle.
     */
    private void connectDevice(BleDevice BleDevice) {
        BleDevice.type = LiveConstants.ConnectStatus.CONNECT_STATUS_CONNECTING;
        //其余设备重置为未连接
        for (BleDevice d : devices) {
            if (!BleDevice.equals(d)) {
                d.type = LiveConstants.ConnectStatus.CONNECT_STATUS_UNIT;
            }
        }

        // Promotion happens before the view-model call, so history index 0 already names this
        // device when later events arrive.
        promoteDevice(BleDevice);

        //连接设备
        presenter.getToolBoxVM().setToolbarTitle(BleDevice.address);
    }

    /**
     * 移动到列表头部
     */
    private void promoteDevice(BleDevice bleDevice) {
        bleDevice.updateTimestamp();
        pendingDevices.remove(bleDevice);
        devices.remove(bleDevice);
        // Earlier equal history entries are not removed, so a device promoted twice appears twice,
        // and indexOf finds the front copy.
        historyDevices.add(0, bleDevice);
        devices.add(0, bleDevice);
        adapter.notifyDataSetChanged();
    }

    /**
     * Renders rows straight from the dialog's devices list; each change the dialog makes ends with
     * a full notifyDataSetChanged.
     */
    public class DeviceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private static final int VIEW_TYPE_LOADING = 0;
        private static final int VIEW_TYPE_DEVICE = 1;

        private void onItemClicked(BleDevice item, View view) {
            connectDevice(item);
        }


        @Override
        public int getItemCount() {
            return devices.size();
        }

        @Override
        public int getItemViewType(int position) {
            // The placeholder address alone selects the loading row type.
            BleDevice item = devices.get(position);
            if (PLACEHOLDER_TAG.equals(item.address)) {
                return VIEW_TYPE_LOADING;
            } else {
                return VIEW_TYPE_DEVICE;
            }

        }

        @Override
        public void onBindViewHolder(@NonNull @NotNull RecyclerView.ViewHolder holder, int position) {
            int viewType = getItemViewType(position);
            if (viewType == VIEW_TYPE_DEVICE) {
                DeviceViewHolder deviceViewHolder = (DeviceViewHolder) holder;
                BleDevice item = devices.get(position);
                deviceViewHolder.nameView.setText(item.name);
                if (item.type == LiveConstants.ConnectStatus.CONNECT_STATUS_SUCCESS) {
                    deviceViewHolder.showConnected();
                } else if (item.type == LiveConstants.ConnectStatus.CONNECT_STATUS_CONNECTING) {
                    deviceViewHolder.showConnecting();
                } else {
                    deviceViewHolder.showDisconnected(item);
                }
                // The listener is rebound on every bind, so a recycled row always connects the
                // device it currently shows.
                deviceViewHolder.itemView.setOnClickListener(view -> onItemClicked(item, view));

            } else {
                LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
                // The spinner follows the dialog's scanning flag, which is why onScanStateChanged
                // refreshes the whole list.
                if (scanning) {
                    loadingViewHolder.iconView.setVisibility(View.VISIBLE);
                    loadingViewHolder.rotationAnimator.start();
                } else {
                    loadingViewHolder.iconView.setVisibility(View.GONE);
                    loadingViewHolder.rotationAnimator.cancel();
                }
            }
        }

        @NonNull
        @NotNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
            // Inflates a separate layout for each of the two values getItemViewType returns.
            if (viewType == VIEW_TYPE_LOADING) {
                return new LoadingViewHolder(
                        LayoutInflater.from(getContext()).inflate(AppResources.LayoutIds.s2, parent, false)
                );

            } else {
                return new DeviceViewHolder(
                        LayoutInflater.from(getContext()).inflate(AppResources.LayoutIds.t2, parent, false)
                );

            }
        }

        public class DeviceViewHolder extends RecyclerView.ViewHolder {
            public TextView nameView;
            public TextView statusView;
            public AppCompatImageView statusIcon;

            public RotateAnimation connectingAnimation;

            public DeviceViewHolder(@NonNull @NotNull View itemView) {
                super(itemView);

                nameView = itemView.findViewById(AppResources.ViewIds.bg);
                statusView = itemView.findViewById(AppResources.ViewIds.dg);
                statusIcon = itemView.findViewById(AppResources.ViewIds.cg);

                // Rotates the status icon about its own centre, one full turn every 1.5 s,
                // linearly and without end, while a row is connecting.
                connectingAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                connectingAnimation.setDuration(1500);
                connectingAnimation.setInterpolator(new LinearInterpolator());
                connectingAnimation.setRepeatCount(Animation.INFINITE);
            }

            /**
             * Each show method sets the icon visibility, the status text visibility and the
             * animation, so a recycled holder never keeps another row's state.
             */
            public void showConnected() {
                statusIcon.setVisibility(View.VISIBLE);
                statusIcon.setImageResource(AppResources.DrawableIds.i4);
                statusView.setVisibility(View.GONE);
                connectingAnimation.cancel();
                statusIcon.clearAnimation();

            }

            public void showDisconnected(BleDevice item) {
                statusIcon.setVisibility(View.GONE);
                statusView.setText(context.getString(AppResources.StringIds.Z1));
                // The status text appears only when hasTimestamp returns true for the item.
                statusView.setVisibility(item.hasTimestamp() ? View.VISIBLE : View.GONE);

                connectingAnimation.cancel();
                statusIcon.clearAnimation();

            }

            public void showConnecting() {
                statusIcon.setVisibility(View.VISIBLE);
                statusIcon.setImageResource(AppResources.DrawableIds.m1);
                statusView.setVisibility(View.GONE);

                // Only this state attaches and starts the animation; the other two cancel and
                // clear it.
                statusIcon.setAnimation(connectingAnimation);
                connectingAnimation.start();
            }


        }

        public class LoadingViewHolder extends RecyclerView.ViewHolder {

            public ImageView iconView;
            public ObjectAnimator rotationAnimator;

            public LoadingViewHolder(View itemView) {
                super(itemView);

                iconView = itemView.findViewById(AppResources.ViewIds.Sg);

                // Animates the icon's rotation property from 0 to 360 degrees every 1.5 s without
                // end; onBindViewHolder starts or cancels it.
                rotationAnimator = ObjectAnimator.ofFloat(iconView, "rotation", 0f, 360f);
                rotationAnimator.setRepeatCount(ObjectAnimator.INFINITE);
                rotationAnimator.setInterpolator(new LinearInterpolator());
                rotationAnimator.setDuration(1500);
            }
        }
    }
}
