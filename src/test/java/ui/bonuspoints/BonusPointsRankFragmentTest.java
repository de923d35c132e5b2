/*
 * Seeds the server with the bonus-points setting on and with points for two students, then opens
 * the rank page on the teacher's screen and on one student's screen. The teacher's page lists the
 * room ranked by score. The student's page holds only his own entry, with his ranking in the room.
 */
package ui.bonuspoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.baijiayun.live.ui.activity.LiveRoomBaseActivity;
import com.baijiayun.live.ui.activity.RoomStand;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.R;
import app.classroom.model.RankMessage;

/** R7: the bonus-point rank (its tab enabled in the partner's settings): the teacher's of the room, a student's own. */
@RunWith(RobolectricTestRunner.class)
public class BonusPointsRankFragmentTest {

    @Rule
    public final RoomStand stand = new RoomStand();

    @Before
    public void startServer() throws Exception {
        // Runs before the test enters the room, so the setting and the points are in place when
        // each screen loads them.
        stand.server.partnerSettings.add("bonus_points_config", JsonParser.parseString("{\"enable\":1}"));
        stand.server.room("42").bonusPoints.put("5001", 3L);
        stand.server.room("42").bonusPoints.put("5002", 7L);
    }

    @Test
    public void rankShowsTheRoomToTheTeacherAndTheStudentHisOwn() throws Exception {
        LiveRoomBaseActivity teacher = stand.enter("4001", "Tara", RoomStand.TEACHER);
        LiveRoomBaseActivity sam = stand.enter("5001", "Sam", RoomStand.STUDENT);
        stand.enter("5002", "Sue", RoomStand.STUDENT);
        teacher.showBonusPoints();
        BonusPointsRankFragment rank = page(teacher);
        assertTrue("room's rank", RoomStand.await(() -> rank.getBonusPointsRankList() != null));
        RankMessage.RankItem first = rank.getBonusPointsRankList().rankList.get(0);
        // Sue's 7 beats Sam's 3, so she ranks 1. The list has 2 rows, one for each seeded student.
        assertEquals("Sue 7 1 of 2", first.name + " " + first.score + " " + first.ranking + " of "
                + ((ListView) rank.getView().findViewById(R.id.list_view)).getAdapter().getCount());

        sam.showBonusPoints();
        BonusPointsRankFragment own = page(sam);
        TextView points = own.getView().findViewById(R.id.bonus_points_tv);
        assertTrue("own rank", RoomStand.await(() -> "3".contentEquals(points.getText())));
        assertEquals(1, own.getBonusPointsRankList().rankList.size());
        // Sam's one entry keeps ranking 2, his place behind Sue, even though Sue is not in his
        // list.
        assertEquals(2, own.getBonusPointsRankList().rankList.get(0).ranking);
    }

    private static BonusPointsRankFragment page(LiveRoomBaseActivity screen) {
        // The rank page is found as the fragment in android.R.id.content rather than by a tag.
        return (BonusPointsRankFragment) screen.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }
}
