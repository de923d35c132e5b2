/*
 * Watches the quality of the locally published stream. Samples reach the videoStats and audioStats
 * windows through the inherited addStats. After startFreezeCheck, a Timer tests those windows
 * every two seconds, and while enabled is true it calls listener.onLocalVideoFreeze with the local
 * uid and media server when the video check or the audio loss check fires. addStats and both
 * checks lock on this, so a window cannot change during a check. properties must be set through
 * onPropertiesChanged before the timer first reports, and stopFreezeCheck cancels the timer and
 * empties both windows.
 */
package rtc.stream;

import app.rtc.LogUtil;
import app.rtc.RtcUtil;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import live.player2.RtcConfig;

public class PublisherQualityMonitor extends StreamQualityMonitor {
    private static final String TAG = "StreamQualityPublisher";

    private StreamProperties properties;
    private Timer freezeTimer;

    private int checkWindow = 15;
    private int freezeLevel = 20;
    private int frozenThreshold = 30;
    private int fpsThreshold = 5;
    private int sampleCount = 10;

    private static boolean sPublishing = false;

    public PublisherQualityMonitor(RtcConfig config) {
        applyConfig(config);
    }

    public static StreamProperties getProperties(PublisherQualityMonitor monitor) {
        return monitor.properties;
    }

    private int sfuLossThreshold = 20;
    private int lossThreshold = 20;
    private int decodeFpsThreshold = 5;
    private int bitrateThreshold = 6;
    /**
     * Overwrites the limits from the config: sfuLossThreshold from getMaxTracks(), lossThreshold
     * from getMinTracks() and decodeFpsThreshold from getMinBitrate(). The inherited windowSize,
     * which caps each window and sets how many samples the checks wait for, comes from
     * getMaxHeight().
     */
    private void applyConfig(RtcConfig config) {
        sfuLossThreshold = config.getMaxTracks();
        lossThreshold = config.getMinTracks();
        decodeFpsThreshold = config.getMinBitrate();
        super.windowSize = config.getMaxHeight();
    }

    @Override
    public void onPropertiesChanged(StreamProperties props) {
        properties = props;
    }

    @Override
    public void onStreamUpdated(StreamProperties props) {
    }

    @Override
    public void onEnabledChanged(boolean enabled) {
    }

    @Override
    public void onMediaUpdated(boolean isAudio, boolean isVideo) {
    }

    /**
     * Session结束，取样停止
     */
    @Override
    public void stopFreezeCheck() {
        // 停止卡顿检测
        if (freezeTimer != null) {
            freezeTimer.cancel();
            freezeTimer = null;
        }

        // 清空取样缓存
        synchronized (this) {
            videoStats.clear();
            audioStats.clear();
        }
    }

    /**
     * Session 开始
     */
    @Override
    public void startFreezeCheck() {
        // Each monitor has one timer at most. stopFreezeCheck nulls the field so that the next
        // start builds a new Timer, because a cancelled Timer cannot schedule again.
        if (freezeTimer == null) {
            freezeTimer = new Timer();
            LogUtil.info(TAG, "[freeze] onLocalFrameFreeze new report timer! mCheck： " + enabled);
            // The first run is immediate, then it repeats every 2000 ms on the Timer thread.
            // enabled is read on each tick, so setEnabled(false) mutes reports without stopping
            // the timer.
            freezeTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (enabled) {
                        // 发生卡顿，或者音视频丢包高
                        if (isVideoFrozen() || isPacketLossHigh()) {
                            // isPacketLossHigh is evaluated only when isVideoFrozen returns false,
                            // so the audio baseline in computeLossRate moves only on those ticks.
                            LogUtil.info(TAG, "[freeze] onVideoFreeze mCheck： " + enabled);
                            listener.onLocalVideoFreeze(getProperties(PublisherQualityMonitor.this).getLocalUid(),
                                    getProperties(PublisherQualityMonitor.this).getMediaServer());
                        }
                    }
                }
            }, 0, 2 * 1000);
        }
    }

    /**
     * 是否音频丢包高
     * @return true-判断因为执行丢包太多，false-丢包正常
     */
    public boolean isPacketLossHigh() {
        // Averages audio loss over the full window and compares it with lossThreshold. Missing or
        // empty counters read as 0, and a sample with nothing sent is skipped before
        // computeLossRate, which leaves the audio baseline as it was.
        synchronized(this) {
            // 如果取样数据不足，直接返回false
            if (audioStats.size() < windowSize)
                return false;

            int nCount = 0;
            double averLostRate = 0;
            for (int i=0; i < audioStats.size(); i++) {
                Map<String, String> params = audioStats.get(i);

                int nPacketsLost = 0;
                String strPacketsLost = params.get("packetsLost");
                if (strPacketsLost != null && !strPacketsLost.isEmpty())
                    nPacketsLost = Integer.parseInt(strPacketsLost);

                int packetsSent = 0;
                String strPacketsSent = params.get("packetsSent");
                if (strPacketsSent != null && !strPacketsSent.isEmpty())
                    packetsSent = Integer.parseInt(strPacketsSent);

                double dLossRate = 0;
                // Each call moves the baseline to this sample, so rates are deltas between
                // consecutive samples in list order, and the first one is measured against
                // whatever the previous pass left.
                if (packetsSent > 0) {
                    dLossRate = computeLossRate(packetsSent, nPacketsLost, false);
                    if (dLossRate >= 0) {
                        averLostRate += dLossRate;
                        nCount++;
                    }
                }
            }
            if (nCount == 0)
                return false;

            averLostRate = averLostRate / nCount;
            LogUtil.info(TAG, "onComplete averLostRate: " + averLostRate + " nCount: " + nCount);

            if (averLostRate >= lossThreshold)
                return true;
            else
                return false;
        }
    }

    /**
     * 是否视频卡顿
     * @return true-发生卡顿严重，false-视频正常
     */
    public boolean isVideoFrozen() {
        // Unlike the audio check, every sample goes through computeLossRate, so a sample without
        // packetsSent returns -1 yet still moves the video baseline.
        synchronized(this) {
            // 如果取样数据不足，直接返回false
            if (videoStats.size() < windowSize)
                return false;

            int nCount = 0;
            double averLostRate = 0;
            int sumDecodeFps = 0;

            for (int i=0; i < videoStats.size(); i++) {
                Map<String, String> params = videoStats.get(i);

                int nDecodeFps = 0;
                String strDecodeFps = params.get("googFrameRateSent");
                if (strDecodeFps != null && !strDecodeFps.isEmpty())
                    nDecodeFps = Integer.parseInt(strDecodeFps);

                int packetsSent = 0;
                String strPacketsSent = params.get("packetsSent");
                if (strPacketsSent != null && !strPacketsSent.isEmpty())
                    packetsSent = Integer.parseInt(strPacketsSent);

                int nPacketsLost = 0;
                String strPacketsLost = params.get("packetsLost");
                if (strPacketsLost != null && !strPacketsLost.isEmpty())
                    nPacketsLost = Integer.parseInt(strPacketsLost);

                double dLossRate = computeLossRate(packetsSent, nPacketsLost, true);
                if (dLossRate >= 0) {
                    averLostRate += dLossRate;
                    nCount++;
                }
                sumDecodeFps += nDecodeFps;
            }

            if (nCount == 0)
                return false;

            averLostRate = averLostRate / nCount;
            // Frame rate is averaged over every sample, while loss is averaged only over the
            // nCount valid ones. For example, rates 10, 0, 0, 2 average 3.0, which is under
            // decodeFpsThreshold's default of 5.
            float averDecodeFps = (float)sumDecodeFps / videoStats.size();
            LogUtil.info(TAG, "[SFUSession] averLostRate: " + averLostRate + " averDecodeFps: " + averDecodeFps + " nCount: " + nCount);

            if ((averLostRate >= sfuLossThreshold) || (averDecodeFps < decodeFpsThreshold))
                return true;
            else
                return false;
        }
    }

    /**
     * Walks the window from newest to oldest, counting samples that carry googFrameRateSent until
     * checkWindow of them are seen. It first requires checkWindow entries, which addStats allows
     * only when windowSize is at least checkWindow. A freeze is an average rate at or below
     * fpsThreshold while bytes still flow; the window is then cleared so the next decision waits
     * for a new full window.
     */
    private boolean checkFpsFreeze(boolean bVideo) {
        if (videoStats.size() < checkWindow)
            return false;

        int nCount = 0;
        int fpsRate = 0;
        int bitrate = 0;
        int fpsSum = 0;
        int byteStart = 0;
        int byteEnd = 0;
        for (int item = videoStats.size()-1; item >= 0; item--) {
            Map<String, String> params = videoStats.get(item);
            if (params == null)
                continue;

            // 0~100
            int fpsSent = 0;
            String strFps = params.get("googFrameRateSent");
            if (strFps != null && !strFps.isEmpty()) {
                int nSent = Integer.parseInt(strFps);

                // 该值无效
                if (nSent == -1) {
                    // A reading of -1 counts as 100, so invalid readings cannot pull the average
                    // down; fpsRate keeps the raw value for the log.
                    fpsSent = 100;
                } else {
                    fpsSent = nSent;
                }

                // 取最近的fps
                if (item == videoStats.size()-1) {
                    String strBytes = params.get("bytesSent");
                    if (strBytes != null && !strBytes.isEmpty()) {
                        byteEnd = Integer.parseInt(strBytes);
                    }
                    fpsRate = nSent;
                }

                fpsSum += fpsSent;
                nCount++;
            }

            // byteEnd comes from the newest sample and byteStart from the sample that completes
            // the count, so the byte difference spans exactly the counted samples.
            if (nCount >= checkWindow) {
                // 取起始大小
                String strBytes = params.get("bytesSent");
                if (strBytes != null && !strBytes.isEmpty()) {
                    byteStart = Integer.parseInt(strBytes);
                }
                break;
            }
        }

        if (nCount == 0 || nCount < checkWindow)
            return false;

        int averFpsState = fpsSum / nCount;
        // Integer division runs before rounding. Example: 1,536,000 bytes over 15 samples gives
        // 102,400, then 100 kB, logged as 800 kbps.
        bitrate = (int)RtcUtil.roundToTwoDecimals((byteEnd-byteStart) / nCount / 1024); // kB/s
        bitrate = bitrate * 8;
        LogUtil.debug(TAG, "Last fpsSent:" + fpsRate + ", average fpsSent(" + checkWindow + "s):" + averFpsState + ", average bitrate: " + bitrate + "kbps    uid=" + properties.getLocalUid());

        if (averFpsState <= fpsThreshold && bitrate > 0) {
            videoStats.clear();
            LogUtil.warn(TAG, "##### PUBLISHING VIDEO FREEZED FOR A LONG TIME #####");
            return true;
        }

        return false;
    }
}
