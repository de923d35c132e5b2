/*
 * Watches the local sending side for low frame rate and reports a local freeze through the shared
 * QualityCallback. Samples arrive through QualityCalculator.updateLocalStats. A 2-second timer
 * compares the windowed average frame rate against frameRateThreshold whenever reportEnabled is
 * set. init must have created the stats arrays before stats are updated or stopMonitor is called.
 */
package rtc.engine;

import java.util.Timer;
import java.util.TimerTask;

import app.rtc.LogUtil;

public class LocalCalculator extends QualityCalculator{
    private static final String TAG = "LocalCalculator";
    private Timer timer;
    private int reservedR = 0, reservedS = 0, reservedT = 0;

    /**
     * Static entry point so the timer task can run the private check on a given instance.
     */
    public static boolean isLocalFrameFreeze(LocalCalculator calculator) {
        return calculator.isLocalFrameRateLow();
    }


    /**
     * 检查本地的流畅度是否小于阈值
     *
     * @return true 质量差/false 质量好
     */
    private boolean isLocalFrameRateLow() {
        // An average of -1 means the window is not yet full. This counts as not low, so no freeze
        // is reported during the first windowSize samples after init or stopMonitor.
        int aver = frameRateStats.getAverage();
        if (aver == -1) {
            LogUtil.debug(TAG, "Leak of information, wait more stats.");
            return false;
        }
        // The comparison is strict: with a threshold of 5, an average of exactly 5 fps is not low.
        return aver < frameRateThreshold;
    }


    private boolean isUploadLossHigh() {
        int averageR = uploadLossRateStats.getAverage();
        if (averageR == -1) {
            LogUtil.debug(TAG, "Leak of information, wait more stats.");
            return false;
        }

        LogUtil.debug(TAG, "mLocalUploadLossRateFStatsList.getAverage() is "
                + averageR + "maxLossRAte is " + this.lossRateThreshold);

        return averageR > lossRateThreshold;
    }

    private boolean isAnyLossRateHigh() {
        int averVideo = videoLossStats.getAverage();
        int averAudio = audioLossStats.getAverage();
        if (averVideo == -1 && averAudio == -1) {
            return false;
        }

        LogUtil.debug(TAG, "isLossRateFreeze averVideo: " + averVideo +
                " mVideoLoss: " + this.lossRateThreshold +
                " averAudio: " + averAudio +
                " mAudioLoss: " + this.audioLossThreshold);

        return (averVideo > this.lossRateThreshold) ||
                (averAudio > this.audioLossThreshold);
    }


    /**
     * The arguments are not read here. A second call while the timer exists does nothing, so only
     * one task runs per instance.
     */
    @Override
    public void startMonitor(boolean videoEnabled, boolean audioEnabled) {
        if (timer == null) {
            timer = new Timer();
            // The task first runs immediately and then every 2000 ms on the Timer's background
            // thread. reportEnabled is re-read on each run, so setReportEnabled can pause and
            // resume reporting without restarting the timer.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (!reportEnabled) {
                        return;
                    }
                    if (LocalCalculator.isLocalFrameFreeze(LocalCalculator.this)) {
                        listener.onLocalFreeze();
                    }

                }
            }, 0, 2000);//每2s调用一次
        }

    }

    /**
     * Clearing the windows makes getAverage return -1 until they refill, so a later startMonitor
     * cannot fire on stale samples.
     */
    @Override
    public void stopMonitor() {
        if (timer != null) {
            timer.purge();
            timer.cancel();
            timer = null;
        }
        frameRateStats.clear();
        uploadLossRateStats.clear();
        reserveStats.clear();
    }

    @Override
    public void onStatsUpdated() {

    }

    @Override
    public void onReportCheck(boolean check) {

    }
}
