package app.support;

import android.os.Handler;

import java.util.concurrent.CountDownLatch;

/**
 * Thread helpers for code bound to one thread (the camera thread).
 */
public class ThreadUtils {

    private ThreadUtils() {
    }

    /**
     * Checks that calls come from one thread: the one it was made on, or after attachThread the first
     * thread that checks.
     */
    public static class ThreadChecker {
        private Thread thread = Thread.currentThread();

        /**
         * Lets the next thread that checks become the bound thread (an object built on one thread and used on
         * the camera thread).
         */
        public void attachThread() {
            thread = null;
        }

        public void checkThread() {
            if (thread == null) {
                thread = Thread.currentThread();
            }
            if (Thread.currentThread() != thread) {
                throw new IllegalStateException("Wrong thread");
            }
        }
    }

    /**
     * Runs the task on the handler's thread and waits for it; an exception of the task is thrown
     * here. On the handler's own thread it runs at once.
     */
    public static void runOnHandler(Handler handler, Runnable task) {
        if (handler.getLooper().getThread() == Thread.currentThread()) {
            task.run();
            return;
        }
        final CountDownLatch done = new CountDownLatch(1);
        final RuntimeException[] failure = new RuntimeException[1];
        boolean posted = handler.post(() -> {
            try {
                task.run();
            } catch (RuntimeException e) {
                failure[0] = e;
            } finally {
                done.countDown();
            }
        });
        if (!posted) {
            return;
        }
        awaitUninterruptibly(done);
        if (failure[0] != null) {
            throw failure[0];
        }
    }

    /**
     * Waits for the thread to end, carrying on through interrupts and restoring the interrupt
     * flag afterwards.
     */
    public static void joinThread(Thread thread) {
        boolean interrupted = false;
        while (thread.isAlive()) {
            try {
                thread.join();
            } catch (InterruptedException e) {
                interrupted = true;
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Waits at most timeoutMs for the latch to open; returns whether it opened.
     */
    public static boolean awaitLatch(CountDownLatch latch, long timeoutMs) throws InterruptedException {
        return latch.await(timeoutMs, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    private static void awaitUninterruptibly(CountDownLatch latch) {
        boolean interrupted = false;
        while (true) {
            try {
                latch.await();
                break;
            } catch (InterruptedException e) {
                interrupted = true;
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
    }
}
