package com.baijiayun.live.ui.activity;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

/**
 * The room screen: the host launches it, it sets the SDK going and shows the room's fragments.
 */
public class LiveRoomBaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
    }
}
