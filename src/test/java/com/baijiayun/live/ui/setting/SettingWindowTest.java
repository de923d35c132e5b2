/*
 * Enters room 42 as a student, opens settings from the room screen, and waits until the room id
 * text is shown and contains "42".
 */
package com.baijiayun.live.ui.setting;

import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.baijiayun.live.ui.activity.LiveRoomBaseActivity;
import com.baijiayun.live.ui.activity.RoomStand;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.res2.AppResources;

/** C10: the room screen's settings action opens the settings window over the room, for this room. */
@RunWith(RobolectricTestRunner.class)
public class SettingWindowTest {

    @Rule
    public final RoomStand stand = new RoomStand();

    @Test
    public void settingsOpenOverTheRoom() throws Exception {
        LiveRoomBaseActivity student = stand.enter("9101", "Xia", RoomStand.STUDENT);
        student.showSettings();
        TextView roomId = student.findViewById(AppResources.Ids.roomIdText);
        // Visibility and text are checked together on each poll of up to 20 s, so a view that is
        // shown but not yet filled does not pass.
        assertTrue(RoomStand.await(() -> roomId.isShown() && roomId.getText().toString().contains("42")));
    }
}
