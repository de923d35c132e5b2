/*
 * Checks that a reward effect and a star change sent from the teacher's survey view model reach a
 * student's survey view model, and that the star change stays cached for a student who enters
 * later. The later student is not sent it directly. It asks the room server for the
 * user_star_change broadcast cache and then sees the entry for the first student.
 */
package app.classroom;

import static app.classroom.Room42.STUDENT;
import static app.classroom.Room42.TEACHER;
import static app.classroom.Room42.until;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.classroom.Room42.User;
import app.classroom.model.DeviceInfo;
import app.classroom.model.InterfaceConfig;
import app.room.LiveConstants;

/** R12: stars and interaction effects, from the teacher's survey view model to a student's. */
@RunWith(RobolectricTestRunner.class)
public class StarFeedbackPresenterTest {

    @Rule
    public final Room42 room42 = new Room42();

    @Test
    public void starsAndEffectsReachTheRoomAndTheStarIsKept() {
        User sam = room42.enter("2002", "Sam", STUDENT);
        User tia = room42.enter("2001", "Tia", TEACHER);
        List<DeviceInfo> effects = new CopyOnWriteArrayList<>();
        sam.room.getSurveyVM().observeUnread().subscribe(effects::add);
        // The GOLD reward with id e1 reaches the student as a DeviceInfo whose platform and
        // deviceId carry those two values.
        tia.room.getSurveyVM().sendChatMessage(LiveConstants.RewardType.GOLD, "cup", "e1");
        tia.room.getSurveyVM().replyToMessage(InterfaceConfig.InterfaceType.PICTURE_IN_PICTURE, sam.id());
        assertTrue(until(() -> effects.stream().anyMatch(effect -> effect.platform == LiveConstants.RewardType.GOLD
                && "e1".equals(effect.deviceId))));

        // The star change is cached: a student joining later reads it.
        User ben = room42.enter("2003", "Ben", STUDENT);
        List<InterfaceConfig> stars = new CopyOnWriteArrayList<>();
        ben.room.getSurveyVM().observeChatHistory().subscribe(stars::add);
        ben.session.getRoomServer().requestBroadcastCache("user_star_change");
        // The cached entry must name the first student and carry the pictureInPicture type that
        // replyToMessage set.
        assertTrue(until(() -> stars.stream().anyMatch(star -> sam.id().equals(star.userId)
                && "pictureInPicture".equals(star.interfaceType))));
    }
}
