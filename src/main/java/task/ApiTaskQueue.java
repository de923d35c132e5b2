/*
 * Runs ApiTask objects one at a time, in enqueue order, on a single worker thread. start() clears
 * pending tasks, launches the worker and blocks until it runs. The worker takes each task, hands
 * it a callback that releases a latch, and waits on that latch before taking the next. stop()
 * clears the deque and the run flag, interrupts the worker and posts a StopTask; it needs a prior
 * start().
 */
package task;

import java.util.concurrent.BlockingDeque;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingDeque;

import app.rtc.LogUtil;
import app.support.ThreadUtils;

public class ApiTaskQueue {
    private QueueThread thread;
    private BlockingDeque<ApiTask> tasks;
    /**
     * Name of the task the worker most recently took.
     */
    private String currentTaskName;
    private final static String logTag = "demortc-ApiTaskQueue";

    public ApiTaskQueue() {
        tasks = new LinkedBlockingDeque<>();
    }

    public synchronized void enqueue(ApiTask task) {
        if (tasks == null) {
            return;
        }
        tasks.add(task);
    }

    /**
     * Matches pending names ignoring case; it iterates without the lock, which the weakly
     * consistent LinkedBlockingDeque iterator tolerates.
     */
    public boolean containsTask(String taskName) {
        if (tasks.isEmpty()) {
            return false;
        }
        for (ApiTask task : tasks) {
            if (task.getName().compareToIgnoreCase(taskName) == 0) {
                return true;
            }
        }
        return false;
    }

    public synchronized void start() {
        // Tasks queued before start() are dropped.
        tasks.clear();

        if (thread == null) {
            thread = new QueueThread();
            thread.start();
            thread.waitUntilRunning();
        }
        LogUtil.info(logTag, "ApiTask thread start...");
    }

    public synchronized void stop() {
        tasks.clear();
        thread.requestStop();
        // Wakes a worker blocked in take() even if a following start() clears the sentinel.
        thread.interrupt();

        tasks.add(new StopTask());

        // Clearing thread lets a later start() create a fresh worker.
        thread = null;
        LogUtil.info(logTag, "ApiTask thread stopped...");
    }

    /**
     * Per-task wait bound in milliseconds passed to awaitLatch.
     */
    private static final int waitTimeoutMs = 10000;

    public class QueueThread extends Thread {
        private boolean running;

        public QueueThread() {
            super("demoApiTaskThread");
        }

        public final void requestStop() {
            running = false;
        }

        public boolean isRunning() {
            return running;
        }

        /**
         * Polls every 20 ms until run() sets the flag; an interrupt of the waiting thread is
         * logged and polling continues.
         */
        public final void waitUntilRunning() {
            while (!running) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                LogUtil.verbose(logTag, "wait for " + ApiTaskQueue.class.getSimpleName());
            }
        }

        @Override
        public void run() {
            running = true;
            processLoop();
        }

        private void processLoop() {
            // we are in queue thread, block until a task comes
            while (!isInterrupted() && running) {
                try {
                    // take() blocks until a task arrives; when interrupted it throws and clears
                    // the interrupt flag, so after stop() it is the cleared running flag that ends
                    // the loop.
                    ApiTask task = tasks.take();
                    currentTaskName = task.getName();

                    if (task == null) {
                        continue;
                    }
                    // A task named TaskStop, in any letter case, ends the loop before process is
                    // called.
                    if (task.getName().compareToIgnoreCase("TaskStop") == 0) {
                        LogUtil.info(logTag, "Stop ApiTask Queue");
                        break;
                    } else {
                        final CountDownLatch latch = new CountDownLatch(1);

                        LogUtil.info(logTag, "Got a new task [" + task.getName() + "], start process");
                        // The boolean returned by process is not consulted; only the callback or
                        // the wait bound below lets the worker move on.
                        task.process(new TaskCallback() {
                            @Override
                            public void onError() {
                                LogUtil.error(logTag, "Error when execute task [" + task.getName() + "]");
                                latch.countDown();
                            }

                            @Override
                            public void onFinished() {
                                LogUtil.info(logTag, "Task [" + task.getName() + "] finished. TaskQueue size:" + tasks.size());
                                latch.countDown();
                            }
                        });

                        // wait max 10 seconds for task finish
                        ThreadUtils.awaitLatch(latch, waitTimeoutMs);

                        LogUtil.info(logTag, "Task [" + task.getName() + "] execute done, process next one");
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            LogUtil.info(logTag, "ApiTask thread finished");
        }
    }
}
