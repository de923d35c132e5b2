/*
 * Uses ObservableCache as the source given to Flowable.create with BackpressureStrategy.LATEST,
 * and feeds room messages through SingleCacheTest.send. Flowable.create calls the source once for
 * each subscriber, which is how the two subscribers in the second test each get their own emitter.
 */
package app.util2;

import app.client.RoomClient;

import com.google.gson.JsonObject;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.subscribers.TestSubscriber;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

/** U7: the same over a Flowable; cancelling stops delivery. */
public class ObservableCacheTest {

    @Test
    public void deliversUntilCancelled() {
        RoomClient room = new RoomClient();
        TestSubscriber<JsonObject> notices = Flowable.create(new ObservableCache<JsonObject>(room, JsonObject.class, "notice_change"),
                BackpressureStrategy.LATEST).test();
        SingleCacheTest.send(room, "notice_change", "{\"content\":\"a\"}");
        notices.cancel();
        SingleCacheTest.send(room, "notice_change", "{\"content\":\"b\"}");
        // Only the message sent before cancel is counted.
        notices.assertValueCount(1);
    }

    /** One of two subscribers cancels: the other still gets what follows. */
    @Test
    public void othersStillReceiveAfterOneCancels() {
        RoomClient room = new RoomClient();
        Flowable<JsonObject> notices = Flowable.create(new ObservableCache<JsonObject>(room, JsonObject.class, "notice_change"),
                BackpressureStrategy.LATEST);
        TestSubscriber<JsonObject> first = notices.test();
        TestSubscriber<JsonObject> second = notices.test();
        // The first subscriber cancels before anything is sent, and the second must still receive
        // "b".
        first.cancel();
        SingleCacheTest.send(room, "notice_change", "{\"content\":\"b\"}");
        assertTrue(second.values().stream().anyMatch(notice -> notice.get("content").getAsString().equals("b")));
    }
}
