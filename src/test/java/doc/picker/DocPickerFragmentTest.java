package doc.picker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.baijiayun.live.ui.activity.LiveRoomBaseActivity;
import com.baijiayun.live.ui.activity.RoomStand;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.R;
import app.room.RoomPresenter;

/** B4: the page picker lists the room's whiteboard pages; picking one turns the room to it. */
@RunWith(RobolectricTestRunner.class)
public class DocPickerFragmentTest {

    @Rule
    public final RoomStand stand = new RoomStand();

    @Test
    public void pickingAPageTurnsTheRoomToIt() throws Exception {
        LiveRoomBaseActivity teacher = stand.enter("9501", "Tia", RoomStand.TEACHER);
        LiveRoomBaseActivity student = stand.enter("9502", "Sam", RoomStand.STUDENT);
        assertTrue(((RoomPresenter) teacher.getLiveRoom()).createPageViewVM(null).isReady());
        assertTrue(RoomStand.await(() -> teacher.getLiveRoom().getDocListVM().getEvents().size() == 2));

        Bundle args = new Bundle();
        args.putInt("maxIndex", 1);
        args.putInt("currentIndex", 0);
        DocPickerFragment picker = DocPickerFragment.newInstance(args);
        DocPickerPresenter presenter = new DocPickerPresenter(picker, false);
        presenter.setRoomController(teacher.getController());
        picker.setPresenter(presenter);
        picker.show(teacher.getSupportFragmentManager(), "picker");
        teacher.getSupportFragmentManager().executePendingTransactions();
        RecyclerView boards = picker.getView().findViewById(R.id.primary_list);
        assertEquals(2, boards.getAdapter().getItemCount());
        // The second page's item, as the list shows it, is tapped.
        DocPickerFragment.ViewHolder second = (DocPickerFragment.ViewHolder) boards.getAdapter().createViewHolder(boards, 0);
        boards.getAdapter().bindViewHolder(second, 1);
        second.container.performClick();
        ViewPager studentPager = (ViewPager) student.getController().getPPTView().getChildAt(0);
        assertTrue(RoomStand.await(() -> studentPager.getCurrentItem() == 1));
    }
}
