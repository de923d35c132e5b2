package app.live;

import app.render.DebugLog;

/**
 * getTimestamp returns a cached value. It is set at construction, refreshed once about 10 ms
 * later, and fixed after that.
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

    // Refreshes the timestamp once after the delay
    private void startTimer() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(delay);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                lastTimestamp = System.currentTimeMillis();
                DebugLog.error("MillisecondClock", "now:" + lastTimestamp);
            }
        }).start();
    }

    public long getTimestamp() {
        return lastTimestamp;
    }
}
