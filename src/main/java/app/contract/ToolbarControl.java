package app.contract;

import app.classroom.model.BleDevice;

import app.device.ConnectedDevice;
import app.device.PackData;

import app.room.LiveConstants;

import app.toolbar.ToolbarEvent;

import g0.o0_2;
import g0.q0_2;

import java.util.List;

import pv.b0_2;

public interface ToolbarControl {

    b0_2<LiveConstants.ConnectStatus> observeToolbarState();

    b0_2<Integer> observeToolbarIndex();

    b0_2<Boolean> observeToolbarEnabled();

    b0_2<ToolbarEvent> observeToolbarMode();

    /**
     * Returns the same ConnectStatus type that observeToolbarState emits.
     */
    LiveConstants.ConnectStatus getToolbarConfig();

    b0_2<PackData> observeToolbarItems();

    @q0_2
    ConnectedDevice getToolbarIcon();

    List<BleDevice> getToolbarItems();

    /**
     * Four ints are followed by a boolean. The ints are not told apart by type, so callers must
     * keep this order.
     */
    void setToolbarBounds(int shortDimen, int footerHeight, int margin, int lessonButtonVisibility, boolean isTimerTask);

    @o0_2
    LiveConstants.DeviceLinkType getToolbarStyle();

    void setToolbarTitle(String view);

    b0_2<Integer> observeToolbarCount();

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
