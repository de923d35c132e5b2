/*
 * Polls one player stream every 2 seconds and tells a listener when playback looks poor. Each run
 * reports low quality if the stream is stalled or its frame rate is below 5. setListener must be
 * called before start, because the timer task dereferences the listener on every run that detects
 * low quality.
 */
package rtc.engine;

import java.util.Timer;
import java.util.TimerTask;

import player.PlayerStatus;

public class StreamQualityMonitor {
    private final String tag = "StreamQualityRtmp";
    private String streamUrl;
    private PlayerStatus stream;
    private Timer timer;
    private StreamQualityListener listener;

    public StreamQualityMonitor(String streamUrl, PlayerStatus stream) {
        this.streamUrl = streamUrl;
        this.stream = stream;
    }
    public interface StreamQualityListener {
        void onQualityLow(String streamUrl);
    }

    public static PlayerStatus getStream(StreamQualityMonitor monitor) {
        return monitor.stream;
    }

    public static String getStreamUrl(StreamQualityMonitor monitor) {
        return monitor.streamUrl;
    }

    public static StreamQualityListener getListener(StreamQualityMonitor monitor) {
        return monitor.listener;
    }

    public void setListener(StreamQualityListener listener) {
        this.listener = listener;
    }

    public void start() {
        if (timer == null) {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // The task first runs immediately, then every 2000 ms on the Timer thread. Low
                    // quality is reported again on each run while the condition lasts.
                    if (stream.isStalled() || stream.getFrameRate() < 5) {
                        listener.onQualityLow(streamUrl);
                    }
                }
            }, 0, 2000);
        }
    }

    /**
     * Cancelling and clearing the timer lets a later start create a fresh one.
     */
    public void stop() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }
}
