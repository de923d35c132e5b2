/*
 * Declares toolbar operations: state and item streams, a nullable icon getter, a non-null style
 * getter, a bounds setter and show, hide, clear, reset and release calls.
 */
package app.contract;

import app.classroom.model.BleDevice;

import e0.a_2;
import e0.d_2;

import app.room.LiveConstants;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import io.reactivex.Observable;

public interface ToolbarControl {

    Observable<LiveConstants.ConnectStatus> observeToolbarState();

    Observable<Integer> observeToolbarIndex();

    Observable<Boolean> observeToolbarEnabled();

    Observable<zt.a_2> observeToolbarMode();

    LiveConstants.ConnectStatus getToolbarConfig();

    Observable<d_2> observeToolbarItems();

    @Nullable
    a_2 getToolbarIcon();

    List<BleDevice> getToolbarItems();

    /**
     * Takes four ints and then a boolean, so callers must keep the int order exactly.
     */
    void setToolbarBounds(int shortDimen, int footerHeight, int margin, int lessonButtonVisibility, boolean isTimerTask);

    @NonNull
    LiveConstants.DeviceLinkType getToolbarStyle();

    void setToolbarTitle(String view);

    Observable<Integer> observeToolbarCount();

    boolean isToolbarVisible();

    void release();

    void hideToolbar();

    void showToolbar();

    void clearToolbar();

    void resetToolbar();

    /**
     * setToolbarVisible sets the visibility that isToolbarVisible reads.
     */
    void setToolbarVisible(boolean visible);
}
