package com.baijiayun.live.ui.activity;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

/**
 * The room screen: the host launches it, it sets the SDK going and shows the room's fragments.
 */
public class LiveRoomBaseActivity extends FragmentActivity {

    private room.control.RoomController controller;

    /**
     * The room controller of the room's panels (the document panel reads the room from it); null
     * until the room has been entered and set with setController.
     */
    public room.control.RoomController getController() {
        return controller;
    }

    public void setController(room.control.RoomController controller) {
        this.controller = controller;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
    }
}
