/*
 * Starts BRTC engines through EngineFactory, each with a RtcListener built as a dynamic proxy that
 * records every callback as a string in a list. The tests wait on those lists with
 * BRTCAdapterTest.await. One test joins users 11 and 12 and sends an SEI message from the first,
 * which the second should receive as a custom command. The other joins without a user and without
 * a token and expects two onCustomEvent codes.
 */
package app.rtc.engine;

import static org.junit.Assert.assertTrue;

import app.jaltavia.BRTCAdapterTest;
import app.jaltavia.BaseRtcEngine;
import app.jaltavia.EngineConfig;

import engine.EngineFactory;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import rtc.core.RtcListener;
import rtc.core.RtcTypes;

/** T5: BRTC engines over the Lorrazo layer join one room, see each other and relay custom commands. */
@RunWith(RobolectricTestRunner.class)
public class BRTCEngineTest {

    private BaseRtcEngine join(int uid, String token, List<String> events) {
        EngineConfig config = new EngineConfig(new RtcTypes.ConnectParams("7", "room", new RtcTypes.UserId(uid), "sig"));
        config.context = RuntimeEnvironment.getApplication();
        config.joinToken = token;
        // A uid of 0 clears userId, which is how the second test builds a join without a user.
        config.userId = uid > 0 ? config.userId : null;
        BaseRtcEngine engine = EngineFactory.create(config, EngineFactory.EngineType.BRTC);
        engine.setEventListener((RtcListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {RtcListener.class}, (p, m, a) -> {
                    // Each event is logged as the method name plus its first argument. For
                    // onRecvCustomCmdMsg the second argument and the fourth, a byte payload read
                    // as text, are appended, for example "onRecvCustomCmdMsg 11 3 hi".
                    events.add(m.getName() + " " + (a == null ? "" : a[0] + (m.getName().equals("onRecvCustomCmdMsg")
                            ? " " + a[1] + " " + new String((byte[]) a[3]) : "")));
                    return null;
                }));
        engine.joinRoom(config);
        return engine;
    }

    @Test
    public void joinSeeAndMessage() throws Exception {
        List<String> a = new CopyOnWriteArrayList<>();
        List<String> b = new CopyOnWriteArrayList<>();
        BaseRtcEngine first = join(11, "t", a);
        BRTCAdapterTest.await(() -> a.contains("onLatency 0"));
        join(12, "t", b);
        // User 11 must see 12 enter, and 12 must report its latency, before the message is sent.
        BRTCAdapterTest.await(() -> a.contains("onUserEnter 12") && b.contains("onLatency 0"));
        assertTrue(first.sendSeiMessage(3, "hi".getBytes(), true, true));
        BRTCAdapterTest.await(() -> b.contains("onRecvCustomCmdMsg 11 3 hi"));
        assertTrue(b.toString(), b.contains("onRecvCustomCmdMsg 11 3 hi"));
    }

    @Test
    public void joinWithoutUserOrTokenIsRefused() throws Exception {
        List<String> events = new CopyOnWriteArrayList<>();
        join(0, "t", events);
        join(13, null, events);
        BRTCAdapterTest.await(() -> events.size() >= 2);
        assertTrue(events.toString(), events.contains("onCustomEvent -3319") && events.contains("onCustomEvent -2001"));
    }
}
