package app.live;

import app.render.DebugLog;

/**
 * getTimestamp returns a cached value. It is set at construction and refreshed about every 10 ms
 * after that.
 */
public class MillisecondClock {
    private long delay = 0;
    /**
     * volatile so that readers see the timer thread's write.
     */
    private volatile long lastTimestamp = 0;

    public static final MillisecondClock INSTANCE = new MillisecondClock(10);

    private MillisecondClock(long delay) {
        this.delay = delay;
        lastTimestamp = System.currentTimeMillis();
        startTimer();
    }

    // Refreshes the timestamp after each delay
    private void startTimer() {
        Thread timer = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        Thread.sleep(delay);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    lastTimestamp = System.currentTimeMillis();
                    DebugLog.error("MillisecondClock", "now:" + lastTimestamp);
                }
            }
        });
        timer.setDaemon(true);
        timer.start();
    }

    public long getTimestamp() {
        return lastTimestamp;
    }
}
