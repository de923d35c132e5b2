/*
 * Base for stream quality monitors. addStats sorts each stats map into a video or audio window by
 * its mediaType text and keeps each window at most windowSize long. It then calls the subclass
 * hook onMediaUpdated while still holding the lock on this. computeLossRate turns cumulative
 * packet counters into per-interval loss percentages, using per-media baselines held here.
 * Subclasses add the start and stop timer and the checks over the two windows.
 */
package rtc.stream;

import java.util.ArrayList;
import java.util.Map;

import live.player2.RtcConfig;
import app.rtc.RtcUtil;

/**
 * Base class of stream quality monitor, abstract class
 */
public abstract class StreamQualityMonitor {
    private static final String TAG = "StreamQualityBase";

    public ArrayList<Map<String, String>> videoStats = new ArrayList<>();
    public ArrayList<Map<String, String>> audioStats = new ArrayList<>();

    public static int DEFAULT_WINDOW = 120;
    public int windowSize = 4;


    public RtcConfig config;
    public QualityListener listener;

    public boolean enabled = false;



    public void setListener(QualityListener listener) {
        this.listener = listener;
    }

    public abstract void onMediaUpdated(boolean audio, boolean video);
    public abstract void onPropertiesChanged(StreamProperties properties);
    public abstract void onStreamUpdated(StreamProperties properties);
    public abstract void onEnabledChanged(boolean enabled);
    public abstract void stopFreezeCheck();
    public abstract void startFreezeCheck();



    /**
     * Baselines for computeLossRate, one pair per media type. Every call overwrites them, whatever
     * it returns.
     */
    private int lastVideoSent = 0;
    private int lastVideoLost = 0;
    private int lastAudioSent = 0;
    private int lastAudioLost = 0;
    /**
     *
     * @param sentVal 音视频发送总的包数
     * @param lostVal 本地统计的音视频丢包总数
     * @param isVideo 音视频标示
     * @return 丢包率（0~100），增量无效时返回 -1
     */
    public double computeLossRate(int sentVal, int lostVal, boolean isVideo) {

        int sent = 0;
        int lost = 0;
        if (isVideo) {
            sent = sentVal - lastVideoSent;
            lost = lostVal - lastVideoLost;
            lastVideoSent = sentVal;
            lastVideoLost = lostVal;
        } else {
            sent = sentVal - lastAudioSent;
            lost = lostVal - lastAudioLost;
            lastAudioSent = sentVal;
            lastAudioLost = lostVal;
        }
        // Example: a baseline of 1000 sent and 10 lost, with new values 1200 and 30, gives 20 of
        // 200 packets, so 10.0%. A counter that did not grow, or that went backward, returns -1.
        if (sent <= 0 || lost < 0) {
            return -1d;
        }
        double dLossRate = (double) lost / (double) sent * 100d;
        dLossRate = RtcUtil.roundToTwoDecimals(dLossRate);
        if (dLossRate < 0d) {
            dLossRate = 0d;
        } else if (dLossRate > 100d) {
            dLossRate = 100d;
        }
        return dLossRate;
    }

    /**
     * 增加新的 video/audio 关联的报告信息，同时决定是否开始 video freeze
     * @param stats audio/video的报告
     */
    public void addStats(Map<String, String> stats) {
        synchronized (this) {
            final String mediaType = stats.get("mediaType");
            if (mediaType == null) {
                return;
            }
            // A mediaType containing both words goes into both windows. One containing neither is
            // stored nowhere but still reaches onMediaUpdated.
            boolean isAudio = mediaType.contains("audio");
            boolean isVideo = mediaType.contains("video");

            if (isVideo) {
                // The oldest sample is dropped first, so with windowSize 4 the fifth sample evicts
                // the first.
                if (videoStats.size() >= windowSize) {
                    videoStats.remove(0);
                }
                videoStats.add(stats);
            }
            if (isAudio) {
                if (audioStats.size() >= windowSize) {
                    audioStats.remove(0);
                }
                audioStats.add(stats);
            }
            this.onMediaUpdated(isAudio, isVideo);
        }
    }

    /**
     * Set Class enable state
     * @param enabled 是否取样
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
