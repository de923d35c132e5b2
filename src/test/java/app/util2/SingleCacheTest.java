/*
 * send parses the JSON, wraps it in a Signal with the given type and 0, and hands it to
 * RoomClient.handleSignals. ObservableCacheTest uses the same helper. The test subscribes through
 * SingleUtils.toSingle and checks which message types reach the observer, and that disposing stops
 * delivery.
 */
package app.util2;

import static org.junit.Assert.assertEquals;

import app.client.RoomClient;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import io.reactivex.observers.TestObserver;

import java.util.Collections;

import org.junit.Test;

import signal.Signal;

/** U7: a room message type as a stream, on its key and its "s_" backup key, until disposed; bad data is an error. */
public class SingleCacheTest {

    static void send(RoomClient room, String type, String json) {
        JsonObject data = new JsonParser().parse(json).getAsJsonObject();
        room.handleSignals(Collections.singletonList(new Signal(data, 0, type)));
    }

    @Test
    public void deliversUntilDisposed() {
        RoomClient room = new RoomClient();
        TestObserver<JsonObject> quiz = SingleUtils.toSingle(new SingleCache<JsonObject>(room, JsonObject.class, "quiz_start", true)).test();
        send(room, "quiz_start", "{\"quiz_id\":1}");
        // The "s_" prefixed type reaches the same subscription as quiz_start.
        send(room, "s_quiz_start", "{\"quiz_id\":2}");
        // A different type is not delivered.
        send(room, "quiz_end", "{\"quiz_id\":3}");
        quiz.dispose();
        send(room, "quiz_start", "{\"quiz_id\":4}");
        quiz.assertValueCount(2);
        // Two values arrive, and the second comes from the "s_quiz_start" message.
        assertEquals(2, quiz.values().get(1).get("quiz_id").getAsInt());

        // An object payload cannot be read as an Integer, so the stream ends with the parse error.
        TestObserver<Integer> bad = SingleUtils.toSingle(new SingleCache<Integer>(room, Integer.class, "answer_start")).test();
        send(room, "answer_start", "{\"id\":1}");
        bad.assertError(JsonSyntaxException.class);
    }
}
