/*
 * Holds the thresholds, sliding statistic windows and callback shared by the local and remote
 * quality calculators. init sets the thresholds and creates every window with the same size.
 * updateLocalStats and updateRemoteStats feed samples into the windows and then call the subclass
 * hooks. Each subclass's startMonitor timer reads the window averages and reports through
 * listener. All fields are public and are read by subclasses from timer threads as well as by
 * callers.
 */
package rtc.engine;

import app.brivirex.RtcEngineObserver;
import bjy.rtc.RtcConstants;

public abstract class QualityCalculator {
    public int frameRateThreshold = 5;
    public int lossRateThreshold = 20;
    // 流畅度检查窗口大小
    public int statsWindowSize = 6;
    public boolean reportEnabled = false;
    public int videoWidth = 0, videoHeight = 0;

    /**
     * Static, so setSampleCount on any instance changes the value for all instances.
     */
    private static int qualitySampleCount = 10;
    public int audioLossThreshold = 30;
    public QualityInspectionArray frameRateStats;
    public QualityInspectionArray uploadLossRateStats;
    public QualityInspectionArray reserveStats;
    public QualityInspectionArray remoteFrameRateStats;
    public QualityInspectionArray remoteVideoLossStats;
    public QualityInspectionArray remoteAudioLossStats;
    public QualityInspectionArray videoLossStats;
    public QualityInspectionArray audioLossStats;
    public QualityCallback listener;

    /*设置各种阈值*/
    public void init(int frameRate, int lossRate,int audioLossRate, int windowSize){
        // Every window is recreated here, so calling init again discards all collected samples.
        // Before the first call the windows are null, and update or stop calls would throw.
        this.frameRateThreshold = frameRate;
        this.lossRateThreshold = lossRate;
        this.audioLossThreshold = audioLossRate;
        this.statsWindowSize = windowSize;
        frameRateStats = new QualityInspectionArray(statsWindowSize);
        uploadLossRateStats = new QualityInspectionArray(statsWindowSize);
        reserveStats = new QualityInspectionArray(statsWindowSize);
        remoteFrameRateStats = new QualityInspectionArray(statsWindowSize);
        remoteVideoLossStats = new QualityInspectionArray(statsWindowSize);
        remoteAudioLossStats = new QualityInspectionArray(statsWindowSize);
        videoLossStats = new QualityInspectionArray(statsWindowSize);
        audioLossStats = new QualityInspectionArray(statsWindowSize);
    }


    public void setSampleCount(int count) {
        qualitySampleCount = count;
    }

    public void updateLocalStats(RtcEngineObserver.MediaStats mediaStats, RtcConstants.EngineType engineType, boolean isVideo) {
        // Rates are converted with Double.intValue, which drops the fraction, so 12.9 is stored as
        // 12.
        videoLossStats.add(Double.valueOf(mediaStats.videoLostRate).intValue());
        audioLossStats.add(Double.valueOf(mediaStats.audioLostRate).intValue());
        frameRateStats.add(mediaStats.videoFrameRateSent);
        onStatsUpdated();
    }

    public void updateRemoteStats(RtcEngineObserver.NetworkStats networkStats, boolean audioEnabled, boolean videoEnabled, RtcConstants.EngineType engineType, boolean jitterSupport, boolean check) {
        // Remote samples go only into the remote windows. The engine type, enabled flags and
        // jitter flag are not read here.
        remoteVideoLossStats.add(Double.valueOf(networkStats.videoLostRate).intValue());
        remoteAudioLossStats.add(Double.valueOf(networkStats.audioLostRate).intValue());
        remoteFrameRateStats.add(Double.valueOf(networkStats.videoFrameRateOutput).intValue());
        // The check flag is forwarded after the samples are added, so the subclass sees the
        // updated windows.
        onReportCheck(check);
    }


    /*质量回调*/
    public interface QualityCallback {

        void onLocalFreeze();

        void onLocalRecover();

        void onRemoteFreeze(String userId);

        void onRemoteRecover(String userId);
    }

    public void setCallback(QualityCallback callback) {
        listener = callback;
    }

    public void setReportEnabled(boolean check) {
        reportEnabled = check;
    }

    public boolean updateResolution(int w, int h) {
        // Returns true if either dimension differs from the stored one. The first non-zero size
        // after construction always returns true, because the stored size starts at 0×0.
        boolean sizeChanged = w != videoWidth || h != videoHeight;
        videoWidth = w;
        videoHeight = h;
        return sizeChanged;
    }

    public abstract void startMonitor(boolean videoEnabled, boolean audioEnabled);

    public abstract void stopMonitor();

    public abstract void onStatsUpdated();
    public abstract void onReportCheck(boolean check);
}
