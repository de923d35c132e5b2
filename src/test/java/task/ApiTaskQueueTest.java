/*
 * Runs tasks through an ApiTaskQueue against an engine that records each call and keeps its
 * callback, so the test completes each task by hand. Three tasks are queued, and only publish runs
 * until its callback finishes. Unpublish then runs while stop preview stays queued. An error
 * callback moves the queue on just as a finish does. After stop, a newly queued task does not run
 * within 100 ms.
 */
package task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.brivirex.RtcEngine;

import brtc.RtcAdapter;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** T11: publish tasks run one at a time, each waiting for the engine's callback; stop ends the queue. */
@RunWith(RobolectricTestRunner.class)
public class ApiTaskQueueTest {
    private final List<String> calls = new CopyOnWriteArrayList<>();
    private final BlockingQueue<TaskCallback> pending = new LinkedBlockingQueue<>();

    private final RtcAdapter engine = new RtcAdapter() {
        public void publish(boolean audio, boolean video, boolean screen, TaskCallback callback) {
            calls.add("publish " + audio + video + screen);
            // Holding the callback instead of calling it leaves the task open until the test polls
            // it and completes it.
            pending.add(callback);
        }
        public void unpublish(TaskCallback callback) { calls.add("unpublish"); pending.add(callback); }
        public void startPreview(RtcEngine.VideoView preview, TaskCallback callback) { calls.add("preview"); pending.add(callback); }
        public void stopPreview(TaskCallback callback) { calls.add("stop preview"); pending.add(callback); }
    };

    @Test
    public void tasksRunInTurn() throws Exception {
        ApiTaskQueue queue = new ApiTaskQueue();
        queue.start();
        queue.enqueue(new PublishTask(true, false, false, engine));
        queue.enqueue(new UnpublishTask(engine));
        queue.enqueue(new StopPreviewTask(engine));
        // poll returns null after 5 seconds if nothing is queued, which fails the test here with a
        // NullPointerException.
        pending.poll(5, TimeUnit.SECONDS).onFinished();
        TaskCallback second = pending.poll(5, TimeUnit.SECONDS);
        assertEquals("[publish truefalsefalse, unpublish]", calls.toString());
        assertTrue(queue.containsTask("taskstoppreview"));
        second.onError();
        pending.poll(5, TimeUnit.SECONDS).onFinished();
        assertEquals(3, calls.size());

        queue.stop();
        queue.enqueue(new UnpublishTask(engine));
        // The pause gives the worker time to run the task if it would; the call count must stay at
        // 3.
        Thread.sleep(100);
        assertEquals(3, calls.size());
        assertFalse(queue.containsTask("TaskStopPreview"));
    }
}
