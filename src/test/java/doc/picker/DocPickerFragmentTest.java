/*
 * Opens DocPickerFragment on a room screen with a DocPickerPresenter bound to that screen's
 * controller, taps its items and buttons, and checks the teacher's doc list and the student's
 * ViewPager through RoomStand.await. The picker helper builds the arguments, presenter and
 * fragment in that order, sets the presenter before showing, and runs pending transactions so
 * getView() is non-null on return. With editable set, recording starts on the screen first, and
 * the presenter is built in its editable form.
 */
package doc.picker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import org.robolectric.shadows.ShadowDialog;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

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
        // The page view model must report ready before the doc list is counted.
        assertTrue(((RoomPresenter) teacher.getLiveRoom()).createPageViewVM(null).isReady());
        assertTrue(RoomStand.await(() -> teacher.getLiveRoom().getDocListVM().getEvents().size() == 2));

        DocPickerFragment picker = picker(teacher, false);
        RecyclerView boards = picker.getView().findViewById(R.id.primary_list);
        assertEquals(2, boards.getAdapter().getItemCount());
        // The second page's item, as the list shows it, is tapped.
        DocPickerFragment.ViewHolder second = (DocPickerFragment.ViewHolder) boards.getAdapter().createViewHolder(boards, 0);
        // Binding position 1 into a holder made by the adapter gives the second page's row without
        // laying out the RecyclerView; clicking its container stands for a tap on that row.
        boards.getAdapter().bindViewHolder(second, 1);
        second.container.performClick();
        ViewPager studentPager = (ViewPager) student.getController().getPPTView().getChildAt(0);
        // The check is on the student's pager, so the page change must travel through the room and
        // not stay on the teacher's screen.
        assertTrue(RoomStand.await(() -> studentPager.getCurrentItem() == 1));
    }

    /**
     * Opens the page picker on the screen; editable, it is single-choice with its edit mode, as while the screen
     * records.
     */
    private static DocPickerFragment picker(LiveRoomBaseActivity screen, boolean editable) {
        if (editable) {
            screen.getController().startRecord();
        }
        Bundle args = new Bundle();
        // The picker is told of pages up to index 1 with index 0 current, whatever the room's
        // actual page count is.
        args.putInt("maxIndex", 1);
        args.putInt("currentIndex", 0);
        DocPickerFragment picker = DocPickerFragment.newInstance(args);
        DocPickerPresenter presenter = new DocPickerPresenter(picker, editable);
        presenter.setRoomController(screen.getController());
        picker.setPresenter(presenter);
        picker.show(screen.getSupportFragmentManager(), "picker");
        // Without this, show() would only be queued and the caller's findViewById on getView()
        // would have no view.
        screen.getSupportFragmentManager().executePendingTransactions();
        return picker;
    }

    @Test
    public void addingAndDeletingBoardPages() throws Exception {
        LiveRoomBaseActivity teacher = stand.enter("9511", "Tia", RoomStand.TEACHER);
        LiveRoomBaseActivity student = stand.enter("9512", "Sam", RoomStand.STUDENT);
        assertTrue(RoomStand.await(() -> teacher.getLiveRoom().getDocListVM().getEvents().size() == 1));

        // The student adds a board page: it is added and the class does not start.
        picker(student, true).getView().findViewById(R.id.next_button).performClick();
        // The student's add grows the teacher's list from one page to two, while the class stays
        // not started.
        assertTrue(RoomStand.await(() -> teacher.getLiveRoom().getDocListVM().getEvents().size() == 2));
        assertFalse(teacher.getLiveRoom().isClassStarted());

        // The teacher adds one, and the room turns to it.
        DocPickerFragment picker = picker(teacher, true);
        picker.getView().findViewById(R.id.next_button).performClick();
        ViewPager studentPager = (ViewPager) student.getController().getPPTView().getChildAt(0);
        // After the teacher's add the student's pager holds 3 pages and shows index 2, the new
        // last page.
        assertTrue(RoomStand.await(() -> studentPager.getAdapter().getCount() == 3 && studentPager.getCurrentItem() == 2));

        // The teacher deletes the second page in the picker's edit mode.
        RecyclerView boards = picker.getView().findViewById(R.id.primary_list);
        DocPickerFragment.ViewHolder second = (DocPickerFragment.ViewHolder) boards.getAdapter().createViewHolder(boards, 0);
        boards.getAdapter().bindViewHolder(second, 1);
        // A long click enters the picker's edit mode.
        second.container.performLongClick();
        // The row is bound again so its checkButton reflects edit mode before it is clicked.
        boards.getAdapter().bindViewHolder(second, 1);
        second.checkButton.performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // Confirming the dialog's positive action deletes the page, taking the student's pager
        // from 3 pages to 2.
        assertTrue(RoomStand.await(() -> studentPager.getAdapter().getCount() == 2));
    }
}
