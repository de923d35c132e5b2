/*
 * Replays a recorded class whose message file holds one answer_start at offset 3 and one
 * answer_end at offset 6. It checks that the playback room's session view model emits the question
 * once the position passes 3, and the end once it passes 6.
 */
package app.room2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.baijiayun.live.ui.activity.RoomStand;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import app.model.MessageEndInfo;
import app.model.QuestionInfo;
import app.playback.PlaybackRoom;
import app.playback.PlaybackRoomTest;
import live.contract.LiveRoomView;
import vg.RoomConfig;

/** The answer sheets of a recorded class, replayed with the video as its playback room's quiz view model shows them. */
@RunWith(RobolectricTestRunner.class)
public class QuizPresenterTest {

    /** R5: the class's answer sheet starts and ends at its times in the video. */
    @Test
    public void answerSheetIsReplayedAtItsTime() throws Exception {
        RoomConfig config = new RoomConfig();
        config.enabled = true;
        // The map key names the message file for the class. The sheet has two options with the
        // first marked right, which options.get(0).right reads back below.
        PlaybackRoom room = PlaybackRoomTest.launched(Map.of("42/all.json", "["
                + "{\"message_type\":\"answer_start\",\"offset_timestamp\":3,\"content\":\"Pick one\",\"duration\":30,"
                + "\"options\":[{\"text\":\"A\",\"is_right\":true},{\"text\":\"B\",\"is_right\":false}]},"
                + "{\"message_type\":\"answer_end\",\"offset_timestamp\":6}]"), config);
        LiveRoomView quiz = room.getSessionVM();
        List<QuestionInfo> started = new CopyOnWriteArrayList<>();
        List<MessageEndInfo> ended = new CopyOnWriteArrayList<>();
        quiz.observeInfo().subscribe(started::add);
        quiz.observeState().subscribe(ended::add);
        room.playbackController.start();
        // Position 4 lies between the start at 3 and the end at 6, so only the start may have been
        // emitted, which the empty check on ended relies on.
        room.playbackController.updatePosition(4);
        assertTrue(RoomStand.until(() -> !started.isEmpty()));
        assertEquals("Pick one", started.get(0).content);
        assertTrue(started.get(0).options.get(0).right);
        assertTrue(ended.isEmpty());
        room.playbackController.updatePosition(7);
        assertTrue(RoomStand.until(() -> !ended.isEmpty()));
    }
}
