package rtc.stats;

import java.util.ArrayList;

/**
 * One network statistics report of an engine: room-wide values plus one entry per local and per
 * remote stream. The engines build it on their worker thread and hand a copy to the listener.
 */
public class NetworkStats {
    /**
     * Time the report was taken, in milliseconds.
     */
    public long timestamp;
    public int appCpu;
    public int systemCpu;
    /**
     * Round-trip time in milliseconds.
     */
    public int rtt;
    /**
     * Upload and download loss in percent.
     */
    public int upLoss;
    public int downLoss;
    public long sendBytes;
    public long receiveBytes;
    public ArrayList<LocalStats> localStats = new ArrayList<>();
    public ArrayList<RemoteStreamStats> remoteStats = new ArrayList<>();

    /**
     * Statistics of one local stream.
     */
    public static class LocalStats {
        public int width;
        public int height;
        public int frameRate;
        public int videoBitrate;
        public int audioSampleRate;
        public int audioBitrate;
        public int streamType;
    }

    /**
     * Statistics of one remote stream.
     */
    public static class RemoteStreamStats {
        public String userId;
        /**
         * Loss after retransmission and FEC, in percent.
         */
        public int finalLoss;
        public int width;
        public int height;
        public int frameRate;
        public int videoBitrate;
        public int audioSampleRate;
        public int audioBitrate;
        /**
         * -1 when the engine cannot report it.
         */
        public int jitterBufferDelay;
        public int rtt;
        public int streamType;
    }
}
