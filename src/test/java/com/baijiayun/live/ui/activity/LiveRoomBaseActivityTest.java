package com.baijiayun.live.ui.activity;

import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: the room screen enters a room on the stand-in live server, the way an app opens it, and prints
 * what happened.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomBaseActivityTest {

    @Rule
    public final RoomStand stand = new RoomStand();

    @Test
    public void entersRoomAndExchangesChat() throws Exception {
        LiveRoomBaseActivity ann = stand.enter("1001", "Ann", RoomStand.STUDENT);
        LiveRoomBaseActivity bob = stand.enter("1002", "Bob", RoomStand.STUDENT);
        ann.getController().sendChatMessage("hello from Ann");
        boolean bobHeard = RoomStand.await(bob, "message Ann: hello from Ann");
        print("Ann", ann.getEvents());
        print("Bob", bob.getEvents());
        stand.server.log.forEach(line -> System.out.println("server: " + line));
        assertTrue("Bob saw Ann's message", bobHeard);
    }

    private static void print(String who, List<String> events) {
        events.forEach(event -> System.out.println(who + ": " + event));
    }
}
