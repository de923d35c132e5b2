package app.classroom;

import static app.classroom.Room42.STUDENT;
import static app.classroom.Room42.TEACHER;
import static app.classroom.Room42.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonParser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.classroom.Room42.User;
import app.classroom.model.GiftInfo;
import app.classroom.model.GoodsModel;

/** R13: likes and gifts through the answerer view model; the room keeps the totals. */
@RunWith(RobolectricTestRunner.class)
public class LiveInteractPresenterTest {

    @Rule
    public final Room42 room42 = new Room42();

    /** The product shelf lists the goods the room holds; a teacher sees them all, in their order, and their total. */
    @Test
    public void shelfListsTheRoomsGoods() {
        for (String name : new String[]{"pen", "book", "lamp"}) {
            room42.server.room("42").goods.add(JsonParser.parseString("{\"id\":\"g-" + name + "\",\"good_name\":\"" + name + "\",\"price\":9.5}").getAsJsonObject());
        }
        User tia = room42.enter("2001", "Tia", TEACHER);
        List<List<GoodsModel>> lists = new CopyOnWriteArrayList<>();
        List<Integer> totals = new CopyOnWriteArrayList<>();
        tia.room.getAnswererVM().observeTaskList().subscribe(lists::add);
        tia.room.getAnswererVM().observeTaskCount().subscribe(totals::add);
        assertTrue(until(() -> !lists.isEmpty() && lists.get(lists.size() - 1).size() == 3));
        assertEquals(List.of("pen", "book", "lamp"), lists.get(lists.size() - 1).stream().map(GoodsModel::getName).toList());
        assertEquals(3, (int) totals.get(totals.size() - 1));
    }

    @Test
    public void likesAndGiftsAddUpForTheRoom() {
        User sam = room42.enter("2002", "Sam", STUDENT);
        User ben = room42.enter("2003", "Ben", STUDENT);
        List<List<GiftInfo>> samSaw = new CopyOnWriteArrayList<>();
        List<List<GiftInfo>> benSaw = new CopyOnWriteArrayList<>();
        sam.room.getAnswererVM().observeTaskItems().subscribe(samSaw::add);
        ben.room.getAnswererVM().observeTaskItems().subscribe(benSaw::add);
        sam.room.getAnswererVM().setTaskCount(3);
        ben.room.getAnswererVM().setTaskCount(2);
        assertTrue(until(() -> sam.room.getAnswererVM().getTaskIndex() == 5 && ben.room.getAnswererVM().getTaskIndex() == 5));
        GiftInfo cup = new GiftInfo(7, 0, 0, false);
        cup.setCount(2);
        sam.room.getAnswererVM().addTaskItem(cup);
        // The giver hears its own gift once (the answer), the others through the room.
        assertTrue(until(() -> benSaw.size() == 1 && samSaw.size() == 1));
        assertEquals(sam.id(), benSaw.get(0).get(0).getUserId());
        assertEquals(2, sam.room.getAnswererVM().getTaskMap().get(7).getCount());

        // Counts below one are not sent.
        sam.room.getAnswererVM().setTaskCount(0);
        GiftInfo none = new GiftInfo(7, 0, 0, false);
        sam.room.getAnswererVM().addTaskItem(none);
        Room42.settle();
        assertEquals(1, room42.sent("2002", "live_like_req").size());
        assertEquals(1, room42.sent("2002", "live_gift_req").size());

        // A teacher joining later gets the room's gift totals and the like count on request.
        User tia = room42.enter("2001", "Tia", TEACHER);
        tia.room.getAnswererVM().clearTasks();
        assertTrue(until(() -> tia.room.getAnswererVM().getTaskMap().containsKey(7)
                && tia.room.getAnswererVM().getTaskIndex() == 5));
        assertEquals(2, tia.room.getAnswererVM().getTaskMap().get(7).getCount());
    }
}
