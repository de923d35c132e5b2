package com.baijiayun.live.ui.activity;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import server.LiveServer;

/**
 * The start: the room screen enters a room on the stand-in live server, the way an app opens it, and prints
 * what happened.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomBaseActivityTest {

    private static LiveServer server;

    /** Started inside the Robolectric environment: OkHttp picks its platform when the server first serves. */
    @Before
    public void startServer() throws Exception {
        server = new LiveServer(new File("target/live-server.p12"));
        server.start();
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    /** The join URL an app hands the room screen; private_domain_suffix points the SDK at this machine. */
    static String joinUrl(String userNumber, String userName) {
        return "https://www." + server.getRootDomain() + "/web/room/enter?room_id=42&user_number=" + userNumber
                + "&user_name=" + userName + "&user_role=0&sign=start&private_domain_suffix=" + server.getRootDomain();
    }

    /** Runs the main looper until the screen reports an event starting with the prefix, or 20 s pass. */
    static boolean await(LiveRoomBaseActivity screen, String prefix) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            ShadowLooper.idleMainLooper();
            for (String event : screen.getEvents()) {
                if (event.startsWith(prefix)) {
                    return true;
                }
            }
            Thread.sleep(50);
        }
        return false;
    }

    @Test
    public void entersRoomAndExchangesChat() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        LiveRoomBaseActivity ann = Robolectric.buildActivity(LiveRoomBaseActivity.class,
                LiveRoomBaseActivity.intent(context, joinUrl("1001", "Ann"))).setup().get();
        boolean annJoined = await(ann, "joined");
        LiveRoomBaseActivity bob = Robolectric.buildActivity(LiveRoomBaseActivity.class,
                LiveRoomBaseActivity.intent(context, joinUrl("1002", "Bob"))).setup().get();
        boolean bobJoined = await(bob, "joined");
        // Opening the chat panel logs the chat in again; Ann speaks once Bob is back in the chat.
        for (int i = 0; i < 100 && !server.inChat("42", "1002"); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        ann.getController().sendChatMessage("hello from Ann");
        boolean bobHeard = await(bob, "message Ann: hello from Ann");
        print("Ann", ann.getEvents());
        print("Bob", bob.getEvents());
        server.log.forEach(line -> System.out.println("server: " + line));
        assertTrue("Ann joined", annJoined);
        assertTrue("Bob joined", bobJoined);
        assertTrue("Bob saw Ann's message", bobHeard);
    }

    private static void print(String who, List<String> events) {
        events.forEach(event -> System.out.println(who + ": " + event));
    }
}
