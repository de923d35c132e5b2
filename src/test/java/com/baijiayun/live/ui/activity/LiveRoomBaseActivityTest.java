package com.baijiayun.live.ui.activity;

import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: the room screen enters a room on the stand-in live server, the way an app opens it, and prints
 * what happened.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomBaseActivityTest {

    private RoomScreens screens;

    /** Started inside the Robolectric environment: OkHttp picks its platform when the server first serves. */
    @Before
    public void startServer() throws Exception {
        screens = new RoomScreens().start();
    }

    @After
    public void stopServer() throws Exception {
        screens.close();
    }

    @Test
    public void entersRoomAndExchangesChat() throws Exception {
        LiveRoomBaseActivity ann = screens.open("42", "1001", "Ann", 0);
        boolean annJoined = RoomScreens.await(ann, "joined");
        LiveRoomBaseActivity bob = screens.open("42", "1002", "Bob", 0);
        boolean bobJoined = RoomScreens.await(bob, "joined");
        // Opening the chat panel logs the chat in again; Ann speaks once Bob is back in the chat.
        RoomScreens.until(() -> screens.server.inChat("42", "1002"));
        ann.getController().sendChatMessage("hello from Ann");
        boolean bobHeard = RoomScreens.await(bob, "message Ann: hello from Ann");
        print("Ann", ann.getEvents());
        print("Bob", bob.getEvents());
        screens.server.log.forEach(line -> System.out.println("server: " + line));
        assertTrue("Ann joined", annJoined);
        assertTrue("Bob joined", bobJoined);
        assertTrue("Bob saw Ann's message", bobHeard);
    }

    private static void print(String who, List<String> events) {
        events.forEach(event -> System.out.println(who + ": " + event));
    }
}
