/*
 * Watches the quality of a received remote stream along two paths. On each video sample,
 * onMediaUpdated runs checkVideoStopped and then checkIntermittentFreeze. A hit turns enabled off,
 * asks the listener to switch to layer autoSwitchLevel and, when auto switching is on, reports a
 * remote freeze flagged as automatic. Separately, after startFreezeCheck a Timer checks average
 * loss and decoded frame rate every two seconds and reports a freeze not flagged as automatic.
 * enabled gates both paths, and properties must be set before either path reports.
 */
package rtc.stream;

import app.rtc.LogUtil;
import app.rtc.RtcUtil;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import live.player2.RtcConfig;

public class SubscriberQualityMonitor extends StreamQualityMonitor {
    private static final String TAG = "StreamQualitySubscriber";

    private StreamProperties properties;
    private Timer freezeTimer;

    // Freeze检测返回条件
    private int checkWindow = 15;
    /**
     * Defaults for the per-sample checks, replaceable from the config string. checkWindow samples
     * feed the intermittent check, freezeLevel and freezeCount are its average-delay and
     * long-delay limits, stoppedWindow sizes the stopped check, and autoSwitchLevel is the layer
     * requested on a hit.
     */
    private int freezeLevel = 600;
    private int freezeCount = 7;
    private int stoppedWindow = 10;
    private int autoSwitchLevel = 20;   // 自动切换的目标层
    private int switchCount = 6;

    // 智能模式与非智能模式间切换
    private boolean autoSwitchEnabled = false;

    private int lossThreshold = 20;
    private int lossRateThreshold = 20;
    private int fpsThreshold = 5;

    /**
     *
     * @param config 检测配置，可为空
     */

    public SubscriberQualityMonitor(RtcConfig config) {
        super.enabled = true;
        if (config != null) {
            this.config = config;
        }
        if (this.config != null) {
            autoSwitchEnabled = this.config.isAutoSubscribe();
            // parseSwitchConfig runs before freezeLevel is read from getMaxBitrate(), so the
            // getter's value replaces any freezeLevel from the string. autoSwitchEnabled is set
            // first so that the parse log shows it.
            if (this.config.getUserId() != null) {
                parseSwitchConfig(this.config.getUserId());
            }
            freezeLevel = this.config.getMaxBitrate();
            lossThreshold = this.config.getMaxTracks();
            lossRateThreshold = this.config.getMinTracks();
            fpsThreshold = this.config.getMinBitrate();
            super.windowSize = this.config.getMaxHeight();
        }

    }

    public static StreamProperties getProperties(SubscriberQualityMonitor monitor) {
        return monitor.properties;
    }

    /**
     * 检测降低接收码流至下一档
     *
     * @param nIFrameThd        判断intermittent的IFrame的阈值
     * @param nIFrameCountThd   判断intermittent的IFrame 发生次数
     * @return                  true-降低接收码流，false-不要调整
     */
    private boolean checkIntermittentFreeze(int nIFrameThd, int nIFrameCountThd) {
        // Walks the window from newest to oldest, counting samples with googInterframeDelayMax
        // until checkWindow of them are seen; the list must already hold checkWindow entries. It
        // fires when the average delay reaches nIFrameThd, or when the count of long delays
        // reaches nIFrameCountThd, but only while bytes still arrive. A hit clears the window.
        if (videoStats.size() < checkWindow)
            return false;

        int nCount = 0;
        int nLast = 0;
        int nAll = 0;
        int nWarningCount = 0;
        long byteStart = 0;
        long byteEnd = 0;
        for (int item = videoStats.size()-1; item >= 0; item--) {
            Map<String, String> params = videoStats.get(item);
            if (params == null)
                continue;

            // 获取IFrame延迟
            String strInterFrameDelay = params.get("googInterframeDelayMax");
            if (strInterFrameDelay != null && !strInterFrameDelay.isEmpty()) {
                int interFrameDelay = Integer.parseInt(strInterFrameDelay);

                // 该值无效
                if (interFrameDelay == -1) {
                    // A value of -1 marks an invalid reading. It adds 1001 to the sum and also
                    // counts as a long delay below.
                    nAll += 1001;
                } else {
                    nAll += interFrameDelay;
                }
                // 取最近检测数据
                if (item == videoStats.size()-1) {
                    nLast = interFrameDelay;
                    String strBytes = params.get("bytesReceived");
                    if (strBytes != null && !strBytes.isEmpty()) {
                        byteEnd = Long.parseLong(strBytes);
                    }
                }

                nCount++;

                // 检查IFrame是否连续发生intermittent
                if (interFrameDelay >= 1000 || interFrameDelay == -1) {
                    nWarningCount++;
                }
            }


            if (nCount >= checkWindow) {
                // 取起始大小
                String strBytes = params.get("bytesReceived");
                if (strBytes != null && !strBytes.isEmpty()) {
                    byteStart = Long.parseLong(strBytes);
                }
                break;
            }
        }

        if (nCount == 0 || nCount < checkWindow)
            return false;

        // This is an integer average. With freezeLevel 600 and freezeCount 7, seven of fifteen
        // delays at 1000 ms or more fire even if the average stays below 600.
        int aveNCount = nAll / nCount;
        // bitrate > 0 needs at least 1024 bytes per counted sample. For example, 30,720 bytes over
        // 15 samples gives 2, logged as 16 kbps.
        int bitrate = (int)RtcUtil.roundToTwoDecimals((int)((byteEnd-byteStart) / nCount / 1024)); // kB/s
        bitrate = bitrate * 8;
        LogUtil.debug(TAG, "Last InterFrame:" + nLast + ", average InterFrame(" + checkWindow + "s):" + aveNCount + ", video freeze count:" + nWarningCount + ", average bitrate: " + bitrate + "kbps    uid=" + properties.getRemoteUid());

        // 平均IFrame延迟达到阈值 或者 intermittent次数达到阈值
        if ((aveNCount >= nIFrameThd||nWarningCount >= nIFrameCountThd) && bitrate > 0) {
            videoStats.clear();
            LogUtil.warn(TAG, "##### INTERMITTENT VIDEO FREEZED FOR A LONG TIME #####");
            return true;
        }

        return false;
    }

    /**
     * 检测视频是否已经停止（最低视频接收码流还是收不到）
     * @return true-全部都收不到，false-还没有全部都停止
     */
    private boolean checkVideoStopped() {
        // Reports a stop when the newest stoppedWindow samples all show an output frame rate of 0
        // and almost no bytes arrived across them. The entry test uses freezeCount while the loop
        // needs stoppedWindow non-null samples, so both must fit within windowSize.
        if (videoStats.size() < freezeCount)
            return false;

        int nCount = 0;
        int nFps = 0;
        int nFreezeFps = 0;
        long byteStart = 0;
        long byteEnd = 0;
        for (int item = videoStats.size()-1; item >= 0; item--) {
            Map<String, String> params = videoStats.get(item);
            if (params == null)
                continue;

            // 获取RTC接收帧率，若显示都为0，则表示冰冻值
            int rateRecv = 0;
            // Only an explicit 0 counts as frozen. A sample without the key still counts toward
            // nCount but not nFreezeFps.
            String strRecv = params.get("googFrameRateOutput");
            if (strRecv != null && !strRecv.isEmpty()) {
                rateRecv = Integer.parseInt(strRecv);

                if (rateRecv == 0) {
                    nFreezeFps++;
                }
            }

            // 取最近检测数据
            if (item == videoStats.size()-1) {
                String strBytes = params.get("bytesReceived");
                if (strBytes != null && !strBytes.isEmpty()) {
                    byteEnd = Long.parseLong(strBytes);
                }

                String strFps = params.get("googFrameRateOutput");
                if (strFps != null && !strFps.isEmpty()) {
                    nFps = Integer.parseInt(strFps);
                }
            }

            nCount++;

            if (nCount >= stoppedWindow) {
                // 取起始大小
                String strBytes = params.get("bytesReceived");
                if (strBytes != null && !strBytes.isEmpty()) {
                    byteStart = Long.parseLong(strBytes);
                }
                break;
            }
        }

        if (nCount == 0 || nCount < stoppedWindow)
            return false;

        // bitrate < 5 after the times-8 step means the per-sample kB figure is 0, so fewer than
        // 1024 bytes arrived per sample. With stoppedWindow 10, that is under 10,240 bytes across
        // the window.
        int bitrate = (int)RtcUtil.roundToTwoDecimals((int)((byteEnd-byteStart) / nCount / 1024)); // kB/s
        bitrate = bitrate * 8;
        LogUtil.debug(TAG, "Last fps_output:" + nFps + ", average received bitrate:" + bitrate + "kbps, freezed fps:" + nFreezeFps);

        if (nFreezeFps >= stoppedWindow && bitrate < 5) {
            LogUtil.warn(TAG, "##### VIDEO STOPPED FOR A LONG TIME #####");
            videoStats.clear();
            return true;
        }

        return false;
    }

    /**
     * 解析Freeze 条件
     *
     * @param strText   freeze条件， windowFreeze, videoFreezeState, videoFreezeCount, videoStoppedCount, autoSwitchLevel
     */
    private void parseSwitchConfig(String strText) {
        // Reads up to five comma-separated integers: checkWindow, freezeLevel, freezeCount,
        // stoppedWindow and autoSwitchLevel. Fewer than three fields change nothing, and a
        // non-numeric field makes Integer.valueOf throw NumberFormatException. Each value is kept
        // only within a range: checkWindow above 0, freezeLevel at least 400, stoppedWindow above
        // 0, and autoSwitchLevel above 20. freezeCount must exceed half of the new checkWindow, or
        // it is set to that half. Example: "10,500,3,8,30" gives 10, 500, 5, 8, 30.
        if (strText == null || strText.isEmpty()) {
            return;
        }

        LogUtil.info(TAG,"Enable auto switch [" + autoSwitchEnabled + "] with [" + strText + "]");

        String[] params = strText.split(",");
        if (params.length < 3) {    // windowFreeze, videoFreezeState, videoFreezeCount, videoStoppedCount,
            return;
        }

        if (Integer.valueOf(params[0]) > 0)
            checkWindow = Integer.valueOf(params[0]);   /// windowFreeze, 检测窗口时长

        if (Integer.valueOf(params[1]) >= 400)
            freezeLevel = Integer.valueOf(params[1]); /// vidoeFreezeState, 卡顿时长的阈值（max IFrame delay）

        if (Integer.valueOf(params[2]) > checkWindow / 2)
            freezeCount = Integer.valueOf(params[2]);   /// intermittent发生次数(IFrame delay >= 1000 or IFrame delay = -1)
        else
            freezeCount = checkWindow / 2;

        if (params.length >= 4) {
            if (Integer.valueOf(params[3]) > 0) {
                stoppedWindow = Integer.valueOf(params[3]); /// checkStopped, 窗口时长
            }
        }

        if (params.length >= 5) {
            if (Integer.valueOf(params[4]) > 20){
                autoSwitchLevel = Integer.valueOf(params[4]); /// 自动切换后的目标seq
            }
        }

        LogUtil.debug(TAG, "parseThreshold finished and mCheckInterval is ["+checkWindow+"];mVideoFreezeLevelThreshold is["+freezeLevel+"];mVideoFreezeCount is ["+freezeCount+"]; mVideoStoppedCount is ["+stoppedWindow+"]");
    }

    /**
     * 通知请求配置
     * @param props  流配置
     */
    @Override
    public void onPropertiesChanged(StreamProperties props) {
        // setEnabled only writes the flag, so unlike onEnabledChanged it does not clear the video
        // window.
        LogUtil.debug(TAG, "check  == ?" + props.isAudio() + " and uid = " + props.getRemoteUid());
        properties = props;
        // 通知取样开关
        setEnabled(props.isAudio());
    }


    /**
     * 更新流配置
     * @param props  流配置
     */
    @Override
    public void onStreamUpdated(StreamProperties props) {
        // Reads the previously stored properties, so onPropertiesChanged must have run first. The
        // window is cleared when that stored stream had audio, and enabled then follows the new
        // props' audio flag.
        if (videoStats != null && properties.isAudio()) {
            videoStats.clear();
        }
            LogUtil.debug(TAG, "[enableCheck()] The video is " + props.isAudio() + " and audio is " + props.isVideo());
            setEnabled(props.isAudio());
    }

    @Override
    public void onEnabledChanged(boolean enabled) {
        // 重新开启监测，清空缓存
        if (enabled && !this.enabled) {
            // Only an off-to-on change clears the window, so samples from before the pause cannot
            // mix into the next check.
            if (videoStats != null) videoStats.clear();
        }

        // 通知取样开关
        this.enabled = enabled;
    }

    /**
     * Session结束，取样停止
     */
    @Override
    public void stopFreezeCheck() {
        // 停止卡顿检测
        if (freezeTimer != null) {
            // purge drops the cancelled task from the queue. The field is nulled so that
            // startFreezeCheck builds a new Timer, because a cancelled one cannot schedule again.
            freezeTimer.cancel();
            freezeTimer.purge();
            freezeTimer = null;
            LogUtil.info(TAG, "[freeze] onRemoteFrameFreeze...............reset mUserId: " );
        }

        videoStats.clear();
        audioStats.clear();
    }

    /**
     * Session 开始
     */
    @Override
    public void startFreezeCheck() {
        if (freezeTimer == null) {
            freezeTimer = new Timer();
            LogUtil.info(TAG, "[freeze] onRemoteFrameFreeze new report timer! mCheck: " + enabled);
            // Runs at once and then every 2000 ms on the Timer thread, reading enabled on each
            // tick. A per-sample hit that turns enabled off therefore also silences these reports.
            freezeTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (enabled) {
                        // 发生卡顿，或者音视频丢包高
                        if (isVideoFrozen() || isPacketLossHigh()) {
                            // isPacketLossHigh runs only when isVideoFrozen is false. The false
                            // argument marks the report as not coming from the automatic switch
                            // check.
                            LogUtil.info(TAG, "[freeze] onVideoFreeze mCheck： " + enabled);
                            listener.onRemoteVideoFreeze(getProperties(SubscriberQualityMonitor.this).getRemoteUid(),
                                    getProperties(SubscriberQualityMonitor.this).getMediaServer(), false);
                        }
                    }
                }
            }, 0, 2 * 1000);
        }
    }

    @Override
    public void onMediaUpdated(boolean isAudio, boolean isVideo) {

        // 检测退出状态
        if (!enabled)
            return;

        // 自动切换监测
        if (isVideo) {
            // Intermittent导致卡顿, 视频暂停（最低接收码流也收不到）
            boolean freeze = checkVideoStopped();
            // checkVideoStopped always runs first, and checkIntermittentFreeze runs only when the
            // video is not stopped. Both run under the lock that addStats holds while calling this
            // hook.
            if (freeze || checkIntermittentFreeze(freezeLevel, freezeCount)) {
                enabled = false;
                if (listener != null) {
                    // The layer switch is requested whether or not auto switching is on;
                    // autoSwitchEnabled only adds the freeze report.
                    listener.onLayerSwitch(autoSwitchLevel, properties.getRemoteUid());
                    // 自动调整状态则需要提示行为原因
                    if (autoSwitchEnabled) {
                        listener.onRemoteVideoFreeze(properties.getRemoteUid(), properties.getMediaServer(), true);
                    }
                }
            }
        }
    }

    public boolean isVideoFrozen() {
        // Needs a full window. Each sample must carry googFrameRateDecoded, packetsLost and
        // packetsReceived as integer strings, or Integer.parseInt throws. Received packets stand
        // in for the sent count: received going from 500 to 700 and lost from 10 to 30 gives 20 /
        // 200 = 10.0%. A hit is an average loss at or above lossThreshold, or an average decoded
        // rate below fpsThreshold.
        synchronized(this) {
            // 如果取样数据不足，直接返回false
            if (videoStats.size() < windowSize)
                return false;

            int nCount = 0;
            double averLostRate = 0;
            int sumDecodeFps = 0;

            for (int i=0; i < videoStats.size() ; i++) {
                if (i == videoStats.size())
                    break;
                Map<String, String> params = videoStats.get(i);

                int nDecodeFps = Integer.parseInt(params.get("googFrameRateDecoded"));
                int nPacketsLost = Integer.parseInt(params.get("packetsLost"));
                int nPacketsReceived = Integer.parseInt(params.get("packetsReceived"));
                if (nPacketsReceived > 0) {
                    double dLossRate = 0;
                    dLossRate = computeLossRate(nPacketsReceived, nPacketsLost, true);
                    if (dLossRate >= 0) {
                        averLostRate += dLossRate;
                        nCount++;
                        LogUtil.info(TAG, "onComplete video nPacketsLost: " + nPacketsLost + " nPacketsReceived: " + nPacketsReceived +
                                " lostrate: " + dLossRate + " nDecodeFps: " + nDecodeFps + " index: " + i);
                        sumDecodeFps += nDecodeFps;
                    }
                }
            }

            if (nCount == 0)
                return false;

            averLostRate = averLostRate / nCount;
            float averDecodeFps = (float)sumDecodeFps / nCount;
            LogUtil.info(TAG, "[SFUSession] averLostRate: " + averLostRate + " averDecodeFps: " + averDecodeFps + " nCount: " + nCount);

            if ((averLostRate >= lossThreshold) || (averDecodeFps < fpsThreshold))
                return true;
            else
                return false;
        }
    }

    /**
     * 是否音频丢包高
     * @return true-判断因为执行丢包太多，false-丢包正常
     */
    public boolean isPacketLossHigh() {
        // Audio uses the same approach against lossRateThreshold. Null samples are skipped, other
        // samples must carry both counters, and samples with no packets received leave the audio
        // baseline unchanged.
        synchronized(this) {
            // 如果取样数据不足，直接返回false
            if (audioStats.size() < windowSize)
                return false;

            double averLostRate = 0;
            int nCount = 0;
            for (int i=0; i < audioStats.size(); i++) {
                Map<String, String> params = audioStats.get(i);
                if (params == null)
                    continue;

                int nPacketsLost = Integer.parseInt(params.get("packetsLost"));
                int nPacketsReceived = Integer.parseInt(params.get("packetsReceived"));
                double dLossRate = 0;
                if (nPacketsReceived > 0) {
                    dLossRate = computeLossRate(nPacketsReceived, nPacketsLost, false);
                    if (dLossRate >= 0) {
                        averLostRate += dLossRate;
                        nCount++;
                    }
                }
            }
            if (nCount == 0)
                return false;

            averLostRate = averLostRate / nCount;

            if (averLostRate >= lossRateThreshold)
                return true;
            else
                return false;
        }
    }
}
