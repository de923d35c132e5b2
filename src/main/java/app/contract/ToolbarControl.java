package app.contract;

import app.classroom.model.BleDevice;

import app.device.ConnectedDevice;
import app.device.PackData;

import app.room.LiveConstants;

import app.toolbar.ToolbarEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import io.reactivex.Observable;

public interface ToolbarControl {

    Observable<LiveConstants.ConnectStatus> observeToolbarState();

    Observable<Integer> observeToolbarIndex();

    Observable<Boolean> observeToolbarEnabled();

    Observable<ToolbarEvent> observeToolbarMode();

    /**
     * Returns the same ConnectStatus type that observeToolbarState emits.
     */
    LiveConstants.ConnectStatus getToolbarConfig();

    Observable<PackData> observeToolbarItems();

    @Nullable
    ConnectedDevice getToolbarIcon();

    List<BleDevice> getToolbarItems();

    /**
     * Four ints are followed by a boolean. The ints are not told apart by type, so callers must
     * keep this order.
     */
    void setToolbarBounds(int shortDimen, int footerHeight, int margin, int lessonButtonVisibility, boolean isTimerTask);

    @NonNull
    LiveConstants.DeviceLinkType getToolbarStyle();

    void setToolbarTitle(String view);

    Observable<Integer> observeToolbarCount();

    /**
     * hideToolbar, showToolbar and setToolbarVisible all change the visibility this reports.
     * setToolbarVisible takes the new state as an argument.
     */
    boolean isToolbarVisible();

    void release();

    void hideToolbar();

    void showToolbar();

    void clearToolbar();

    void resetToolbar();

    void setToolbarVisible(boolean visible);
}
