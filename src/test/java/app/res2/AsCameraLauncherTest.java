package app.res2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.baijiayun.live.ui.activity.RoomStand;
import com.baijiayun.liveuibase.ascamera.AsCameraActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** A phone joins room 42 as the second camera of a student already in it. */
@RunWith(RobolectricTestRunner.class)
public class AsCameraLauncherTest {

    @Rule
    public final RoomStand stand = new RoomStand();

    /** U2: the launcher opens the camera page, which joins room 42 for the user; back quits the room. */
    @Test
    public void cameraPageJoinsForTheUserAndBackQuits() throws Exception {
        stand.enter("5002", "Sam", RoomStand.STUDENT);
        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> errors = new ArrayList<>();
        AsCameraLauncher.openCameraPage(app, stand.joinUrl("5009", "Cam", RoomStand.STUDENT)
                + "&replaceUserNumber=5002", errors::add);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(AsCameraActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<AsCameraActivity> page = Robolectric.buildActivity(AsCameraActivity.class, started).setup();
        assertTrue(RoomStand.await(() -> stand.server.log.stream().anyMatch(line -> line.startsWith("ROOM <- ")
                && line.contains("initial_state_req") && line.contains("\"number\":\"5009\""))));
        // Back (no confirm dialog set) quits the room.
        page.get().onBackPressed();
        assertTrue(page.get().isFinishing());
        assertTrue(RoomStand.await(() -> !stand.server.inChat("42", "5009")));

        // Without a url, or without the user it stands in for, nothing starts.
        AsCameraLauncher.openCameraPage(app, "", errors::add);
        AsCameraLauncher.openCameraPage(app, stand.joinUrl("5009", "Cam", RoomStand.STUDENT), errors::add);
        assertEquals(List.of("url is empty", "replace_user_number is empty"), errors);
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
