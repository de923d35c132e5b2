package solritix;

import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.baijiayun.live.ui.activity.LiveRoomBaseActivity;
import com.baijiayun.live.ui.activity.RoomStand;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.R;

/** M12: the room screen shows the speaker page, which tells who speaks once the room is shown. */
@RunWith(RobolectricTestRunner.class)
public class SingleSpeakFragmentTest {

    @Rule
    public final RoomStand stand = new RoomStand();

    @Test
    public void speakerPageShowsWhoSpeaks() throws Exception {
        LiveRoomBaseActivity student = stand.enter("9001", "Wes", RoomStand.STUDENT);
        assertTrue(RoomStand.await(() -> student.findViewById(R.id.labelInactiveOther) != null
                && student.getString(R.string.there_are_no_one_speaking).equals(((TextView) student.findViewById(R.id.labelInactiveOther)).getText().toString())));
    }
}
