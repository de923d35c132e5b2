/*
 * Tracks one remote user's received frame rate and audio/video loss, and reports that user as
 * frozen through the shared QualityCallback. Samples arrive through
 * QualityCalculator.updateRemoteStats. A 2-second timer checks both the frame-rate and loss
 * averages whenever reportEnabled is set. updateRemoteStats also calls onReportCheck, which may
 * report a recovery on each update.
 */
package rtc.engine;

import java.util.Timer;
import java.util.TimerTask;

import app.rtc.LogUtil;

public class RemoteCalculator extends QualityCalculator{
    private static final String TAG = "RemoteCalculator";
    private String userId;
    private Timer timer;
    private int reservedS = 0, reservedT = 0;

    private boolean videoMuted = false;
    private boolean audioMuted = false;


    public RemoteCalculator(String userId) {
        this.userId = userId;
    }


    /**
     * Static accessors let the anonymous timer task call the private checks and read the user id
     * of a given instance.
     */
    public static boolean isRemoteFrameFrozen(RemoteCalculator calculator) {
        return calculator.checkRemoteFrameRate();
    }

    public static boolean isRemoteLossFrozen(RemoteCalculator calculator) {
        return calculator.checkRemoteLoss();
    }

    public static String getUserId(RemoteCalculator calculator) {
        return calculator.userId;
    }


    private boolean checkRemoteFrameRate() {
        // When videoMuted is true, the frame-rate check is skipped entirely and never reports a
        // freeze.
        if (videoMuted) {
            return false;
        }
        int aver = remoteFrameRateStats.getAverage();
        LogUtil.debug(TAG, "[onRemoteFrameFreeze] remote average framerate is: " + aver);
        if (aver == -1) {
            return false;
        }
        return aver < frameRateThreshold;
    }


    private boolean checkRemoteLoss() {
        int averVideo = remoteVideoLossStats.getAverage();
        int averAudio = remoteAudioLossStats.getAverage();

        // The check is skipped only if both windows are still filling. If just one is full, the
        // other average is -1, which can never exceed a non-negative threshold.
        if (averVideo == -1 && averAudio == -1) {
            return false;
        }
        LogUtil.debug(TAG, "remote video loss rate is: " + averVideo + " averAudio: " + averAudio);
        // Either loss average strictly above its threshold counts as frozen. With a video
        // threshold of 20, an average of 21 triggers and 20 does not.
        return (averVideo > lossRateThreshold) || (averAudio > audioLossThreshold);
    }

    @Override
    public void onStatsUpdated() {

    }

    @Override
    public void onReportCheck(boolean check) {
        // A recovery is reported on every stats update where reporting is enabled and the caller
        // passes true, without checking whether a freeze was reported before.
        if (reportEnabled && check) {
            listener.onRemoteRecover(userId);
        }
    }

    @Override
    public void startMonitor(boolean videoEnabled, boolean audioEnabled) {
        LogUtil.info(TAG, "[freeze] onRemoteFrameFreeze new report timer! mUserId： " + userId + " mCheck:" + reportEnabled);
        // The flags are stored on every call, even when the timer already exists, so a repeat call
        // can still change whether the frame-rate check runs.
        videoMuted = videoEnabled;
        audioMuted = audioEnabled;
        if (timer == null) {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (!reportEnabled) {
                        return;
                    }
                    // The loss check is evaluated only when the frame-rate check returns false. A
                    // freeze is reported again on every 2-second run for as long as either
                    // condition holds.
                    if (RemoteCalculator.isRemoteFrameFrozen(RemoteCalculator.this) || RemoteCalculator.isRemoteLossFrozen(RemoteCalculator.this) ) {
                        LogUtil.info(TAG, "[freeze] onRemoteFrameFreeze...............mUserId: " + getUserId(RemoteCalculator.this));
                        RemoteCalculator.this.listener.onRemoteFreeze(getUserId(RemoteCalculator.this));
                    }

                }
            }, 0, 2000);//每2s调用一次
        }


    }

    /**
     * Clearing the remote windows makes both checks return false until the windows refill.
     */
    @Override
    public void stopMonitor() {
        if (timer != null) {
            timer.purge();
            timer.cancel();
            timer = null;
            LogUtil.info(TAG, "[freeze] onRemoteFrameFreeze...............reset mUserId: " + userId);
        }
        remoteFrameRateStats.clear();
        remoteVideoLossStats.clear();
        remoteAudioLossStats.clear();
    }
}
