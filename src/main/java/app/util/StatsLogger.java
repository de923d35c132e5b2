/*
 * Throttles media statistics into periodic text reports. Each log call stores the latest line
 * under a key: local for this side, and one per remote user id. At most one report per interval is
 * sent through the callback given to init, and nothing is kept before init supplies that callback.
 */
package app.util;

import callback.Callback;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.brivirex.RtcEngineObserver;

public class StatsLogger {
    private int intervalMs;
    private long lastFlushTime = 0;
    private ConcurrentHashMap<String, String> pending = new ConcurrentHashMap<>();
    private StringBuffer buffer;
    private Callback uploader;

    /**
     * The first call only starts the clock; later calls flush once intervalMs has passed. With
     * 5000 ms, records at 0, 1 and 3 s are held, and one at 5.2 s sends every pending key as 'key
     * : value' blocks, clears them and restarts the clock. A negative lastFlushTime disables
     * recording.
     */
    private synchronized void record(String key, String value) {
        if (uploader == null || lastFlushTime < 0) {
            return;
        }
        // Overwriting keeps only the newest value per key, so a report never lists a key twice.
        if (pending.containsKey(key)) {
            pending.remove(key);
        }
        pending.put(key, value);
        if (lastFlushTime == 0) {
            lastFlushTime = System.currentTimeMillis();
            return;
        }
        if (System.currentTimeMillis() - lastFlushTime < intervalMs) {
            return;
        }
        if (buffer == null) {
            buffer = new StringBuffer();
        }
        for (Map.Entry<String, String> entry : pending.entrySet()) {
            buffer.append(entry.getKey())
                    .append(" : ")
                    .append(entry.getValue())
                    .append("\n\n");
        }
        uploader.onResult(buffer.toString());
        pending.clear();
        buffer.delete(0, buffer.length());
        lastFlushTime = System.currentTimeMillis();
    }

    public void logLocalStats(RtcEngineObserver.MediaStats stats) {
        if (stats == null) return;
        String st = "sessionType " + stats.sessionType + " : videoBitrateSent "
                + stats.videoBitrate + " : videoPacketsLostRateSent "
                + stats.videoLostRate + " : fpsSent "
                + stats.videoFrameRateSent + " : width "
                + stats.frameWidth + " : height "
                + stats.frameHeight + " : videoRtt "
                + stats.videoRtt + " : audioBitrateSent "
                + stats.audioBitrate + " : audioPacketsLostRateSent "
                + stats.audioLostRate + " : audioRtt "
                + stats.audioRtt;
        record("local", st);
    }

    public void logRemoteStats(RtcEngineObserver.NetworkStats stats) {
        if (stats == null) return;
        String st = " uid " + stats.userId + " : sessType "
                + stats.sessionType + " : width "
                + stats.frameWidth + " : height "
                + stats.frameHeight + " : fps "
                + stats.videoFrameRateOutput + " : receivedVideoBitrate "
                + stats.videoBitrate + " : receivedVideoLostRate "
                + stats.videoLostRate + " : receivedAudioBitrate "
                + stats.audioBitrate + " : receivedAudioLossRate "
                + stats.audioLostRate;
        record("remote" + stats.userId, st);
    }

    /**
     * Drops pending lines but keeps the flush clock and the callback.
     */
    public void clear() {
        pending.clear();
    }

    public void init(int intervalMs, Callback c) {
        this.intervalMs = intervalMs;
        uploader = c;
    }
}
