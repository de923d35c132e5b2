package app.ui2;

import room.control.RoomController;

/**
 * The presenter side of a screen contract: it gets the room controller, starts its subscriptions
 * when the screen's view is ready, stops them when the screen is released and drops its
 * references when the screen is gone. BaseFragment and BaseDialogFragment call the last three.
 */
public interface BaseView {

    void setRoomController(RoomController roomController);

    void subscribe();

    void unsubscribe();

    void destroy();
}
