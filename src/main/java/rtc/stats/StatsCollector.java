/*
 * Polls a peer connection for legacy WebRTC stats on a timer, turns the raw cumulative counters
 * into per-interval bitrates, packet-loss rates and connection details, and hands the results out
 * in two streams. start schedules two Timer tasks that each hand their work to the executor: one
 * calls requestStats, whose callback runs processStats (posted to the handler when there is one);
 * the other passes the latest filtered raw reports to the StatsListener once processStats has
 * flagged new ones. processStats sends each report to parseSendStats, parseRecvStats or
 * parseConnectionStats, which overwrite the shared counter fields. updatePublisherStats or
 * updateSubscriberStats then derive rates from those fields and from the previous sample kept in
 * the report object, and a clone goes to the ReportListener. Role decides which side of every
 * branch runs, and the optional quality monitor receives each parsed ssrc map plus the forwarded
 * stream events.
 */
package rtc.stats;

import android.content.Context;
import android.os.Handler;

import app.rtc.LogUtil;
import app.rtc.RtcUtil;
import app.rtc.subscriber.RtcPeer;
import live.player2.RtcConfig;
import rtc.stream.AbstractStream;
import rtc.stream.PublisherQualityMonitor;
import rtc.stream.QualityListener;
import rtc.stream.StreamProperties;
import rtc.stream.StreamQualityMonitor;
import rtc.stream.SubscriberQualityMonitor;

import com.baijiayun.PeerConnection;
import com.baijiayun.StatsObserver;

import java.lang.reflect.Field;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;

import org.json.JSONException;
import org.json.JSONObject;

import rtc.stats.DynamicStats;

public class  StatsCollector {
    private static final String TAG = "BJYRtcStats";
    /**
     * Thresholds compared with updateCount in processStats: a publisher hands over its raw reports
     * every cycle, a subscriber every second cycle.
     */
    private final int primaryIndex =1, secondaryIndex=2;
    /**
     * A single Timer thread runs both periodic tasks; stop cancels it and drops the reference.
     */
    private Timer timer = new Timer();
    /**
     * Set by start and cleared by stop; checkWorkable and requestStats read it to drop work that
     * arrives after stopping.
     */
    private boolean running = false;
    /**
     * intervalSeconds is both the poll period and the divisor in the bitrate formulas, so the two
     * stay in step only while it is a single value. updateCount counts processed samples for the
     * raw-report throttle; pollCount counts requests and wraps to 0 at 100.
     */
    private int intervalSeconds = 2, updateCount=0, pollCount;
    private boolean unusedFlag;

    private PeerConnection peerConnection;
    private RtcPeer.Role role;
    private AbstractStream stream;
    private ReportListener reportListener;
    private Handler handler;
    private ExecutorService executor;
    private Context context;
    /**
     * Quality monitor, created only when the constructor's enableCheck is true; every method that
     * uses it checks for null first.
     */
    private StreamQualityMonitor extension;
    /**
     * Receiver of the filtered raw reports; while it is null, processStats never sets
     * hasNewReport.
     */
    private StatsListener listener;

    private StatsReport lastReport = new StatsReport();
    /**
     * Each role report holds the previous sample's cumulative counters next to the derived values,
     * so it must persist across polls; only the one matching role is ever updated.
     */
    private PublisherStats publisherStats = new PublisherStats();
    private SubscriberStats subscriberStats = new SubscriberStats();


    /**
     * Latest filtered raw reports, replaced wholesale by processStats and read by the notify task.
     */
    private ArrayList<DynamicStats>  reports = new ArrayList<>();
    /**
     * Cumulative send-side counters from the most recent ssrc report, overwritten key by key by
     * parseSendStats; a key missing from a report leaves the old value in place.
     */
    private  double audioBytesSent = 0, audioPacketsSent = 0, audioEnergySent = 0;
    private  int audioPacketsLost = 0, audioRtt = 0, audioInputLevel = 0;
    private  double videoBytesSent = 0, videoPacketsSent = 0;
    private  int videoFrameRate = 0, videoPacketsLost = 0, videoEncodeMs = 0, videoRtt = 0, videoQpSum = 0;
    /**
     * Receive-side counterparts, written by parseRecvStats under the same rules.
     */
    private  double audioBytesReceived = 0, audioPacketsReceived = 0, audioEnergyReceived = 0;
    private  int audioRecvPacketsLost = 0, audioJitterMs = 0, audioOutputLevel = 0;
    private  double videoBytesReceived = 0, videoPacketsReceived = 0;
    private  int videoFrameRateReceived = 0, videoRecvPacketsLost = 0, videoDelayMs = 0, videoDecodeMs = 0, videoJitterMs = 0, videoFrameRateOutput = 0, videoFrameRateDecoded = 0, videoInterframeDelayMax = 0;
    /**
     * Copied into every report by fillReport; the connection fields are set only from the active
     * candidate pair.
     */
    private  String audioCodec = "",videoCodec = "",remoteCandidateType = "",localAddress = "", remoteAddress = "",transportType = "";
    private  double totalBytesSent = 0,totalBytesReceived = 0;
    private  int rtt = 0;
    /**
     * Shared by both roles: the send side stores the input frame size, the receive side the
     * received frame size.
     */
    private  int frameWidth = 0, frameHeight = 0;
    /**
     * Period in seconds of the raw-report notification task; read only when start schedules it.
     */
    private  int reportInterval = 1;
    /**
     * Written by processStats on the handler or callback thread and read by the notify task on the
     * executor. A subscriber polling every 2 s sets it true on every second sample and false on
     * the next, so with the default 1 s notify period the same list is delivered about twice per
     * qualifying sample.
     */
    private volatile boolean hasNewReport = false;

    /**
     * Stores the collaborators; when enableCheck is set, creates a publisher or subscriber quality
     * monitor according to role, enables it and starts its freeze check right away, before start
     * is called.
     */
    public StatsCollector(PeerConnection peerConnection, RtcPeer.Role role, AbstractStream stream, ReportListener listener, boolean enableCheck, RtcConfig config, ExecutorService executor, Context context, Handler handler){
        this.peerConnection = peerConnection;
        this.role = role;
        this.stream = stream;
        this.reportListener = listener;
        this.executor = executor;
        this.context = context;
        this.handler = handler;
        if(enableCheck){
            if(role==RtcPeer.Role.Publisher) {
                extension = new PublisherQualityMonitor(config);
            } else{
                extension = new SubscriberQualityMonitor(config);
            }
            extension.setEnabled(true);
            extension.startFreezeCheck();
        }
    }

    /**
     * Copies the codec and connection fields that both roles share into the report; it returns
     * early once stopped or when the listener or stream is missing, which also keeps
     * stream.getStreamId from running on null.
     */
    private void fillReport(StatsReport report){
        if(!checkWorkable()){return;}
        report.videoCodec = videoCodec;
        report.frameHeight = frameHeight;
        report.frameWidth = frameWidth;
        report.audioCodec = audioCodec;
        report.streamId = stream.getStreamId();
        report.remoteCandidateType = remoteCandidateType;
        report.localAddress = localAddress;
        report.remoteAddress = remoteAddress;
        report.transportType = transportType;
        report.rtt = rtt;
    }

    /**
     * Base snapshot sent to ReportListener. lastAudioTotalPackets and lastVideoTotalPackets hold
     * the packet total at the last sample that saw new loss and serve as the loss-rate baseline.
     */
    public class StatsReport implements  Cloneable{
        public double lastAudioTotalPackets, lastVideoTotalPackets, audioEnergy;
        public String videoCodec, audioCodec, streamId, remoteCandidateType, localAddress, remoteAddress, transportType;
        public int frameHeight, frameWidth, rtt;

        /**
         * Object.clone makes a shallow copy; all fields are primitives or Strings, so the copy is
         * an independent snapshot.
         */
        public @Override
        Object clone() throws CloneNotSupportedException {
            return super.clone();
        }

        @Override
        public String toString() {
            // getFields returns public fields including inherited ones, so a PublisherStats or
            // SubscriberStats instance serializes its own and the base fields as one flat JSON
            // object; any reflection or JSON error yields an empty string.
            Field[] fields = this.getClass().getFields();
            try {
                JSONObject jsonObject = new JSONObject();
                for(Field f:fields) {
                    jsonObject.put(f.getName(), f.get(this));
                }
                return jsonObject.toString();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return "";
        }
    }


    /**
     * Publisher values; the fields named last... carry the previous poll's cumulative counters for
     * the next delta.
     */
    public class PublisherStats extends StatsReport{
        public int lastVideoPacketsLost = 0, lastAudioPacketsLost = 0, audioRtt = 0, audioInputLevel = 0,videoEncodeMs = 0,videoRtt = 0,videoQpSum = 0, videoFrameRateSent = 0;
        public double lastAudioPacketsSent = 0, lastVideoPacketsSent = 0, lastAudioBytes = 0, audioBitrate = 0.0, videoBitrate = 0.0, lastVideoBytes = 0,audioLostRate = 0,videoLostRate = 0,totalBytes = 0,totalBitrate = 0, unusedValue=0;
    }


    public class SubscriberStats extends StatsReport{
        public int audioOutputLevel = 0, audioJitterMs = 0, videoFrameRateDecoded = 0, videoFrameRateOutput = 0,videoDelayMs = 0,videoJitterMs = 0,videoDecodeMs = 0, videoInterframeDelayMax = 0, videoFrameRateReceived = 0,lastAudioPacketsLost = 0,lastVideoPacketsLost = 0;
        public double lastAudioPacketsReceived = 0,lastVideoPacketsReceived = 0,lastAudioBytes = 0,audioBitrate = 0,lastVideoBytes = 0,videoBitrate = 0,videoLostRate = 0,audioLostRate = 0,totalBytes = 0,totalBitrate = 0;
    }

    // Updates the packet counters and loss rate of the report; returns false when the counters look invalid.
    private boolean updatePacketStats(double totalPackets, int lostPackets, StatsReport report, boolean isVideo) {
        // Reads the previous sample's totals for the matching role and media kind; report must be
        // a PublisherStats for a publisher and a SubscriberStats otherwise, or the casts throw.
        double lastTotal;
        int lastLost;
        if(role==RtcPeer.Role.Publisher) {
            lastTotal = isVideo ? ((PublisherStats) report).lastVideoPacketsSent : ((PublisherStats) report).lastAudioPacketsSent;
            lastLost = isVideo ? ((PublisherStats) report).lastVideoPacketsLost :  ((PublisherStats) report).lastAudioPacketsLost;
        } else {
            lastTotal = isVideo ? ((SubscriberStats) report).lastVideoPacketsReceived: ((SubscriberStats) report).lastAudioPacketsReceived;
            lastLost = isVideo ? ((SubscriberStats) report).lastVideoPacketsLost: ((SubscriberStats) report).lastAudioPacketsLost;
        }
        double deltaTotal = totalPackets - lastTotal;
        int deltaLost = lostPackets - lastLost;
        double lostRate = 0;

        // The current total is stored before validation, so even a rejected sample becomes the
        // baseline for the next poll.
        if (role == RtcPeer.Role.Publisher) {
            if (isVideo) {
                ((PublisherStats) report).lastVideoPacketsSent = totalPackets;
            } else {
                ((PublisherStats) report).lastAudioPacketsSent = totalPackets;
            }
        } else {
            if (isVideo) {
                ((SubscriberStats) report).lastVideoPacketsReceived = totalPackets;
            } else {
                ((SubscriberStats) report).lastAudioPacketsReceived = totalPackets;
            }
        }

        // A non-zero total that did not grow means the counter stalled. The sample is rejected,
        // and the previous loss counter and rate are left unchanged; a total of 0 passes this
        // test.
        if(!(totalPackets == 0) && deltaTotal <= 0){
            LogUtil.warn(TAG, (isVideo ? "[Video]" : "[Audio]") + " Freezed packets sent/received, current:" + totalPackets + ", previous:" + lastTotal + ". role:" + role);
            return false;
        } else if(deltaLost < 0){
            LogUtil.warn(TAG, (isVideo ? "[Video]" : "[Audio]") + " Invalid packets lost, current:" + lostPackets + ", previous:" + lastLost + ". role:" + role);
            return false;
        } else if(deltaLost > 0){
            if(role==RtcPeer.Role.Publisher) {
                double packetsDelta = totalPackets - (isVideo ? ((PublisherStats) report).lastVideoTotalPackets : ((PublisherStats) report).lastAudioTotalPackets);
                if (packetsDelta!=0) lostRate = clampPercent(RtcUtil.roundToTwoDecimals(deltaLost / packetsDelta * 100.0));
                LogUtil.debug(TAG, "[Publisher][" + (isVideo ? "video" : "audio") + "] total_pkt_sent:" + totalPackets + ", last_total_pkt_sent:" + (isVideo ? ((PublisherStats) report).lastVideoTotalPackets : ((PublisherStats) report).lastAudioTotalPackets) + ", cur_lost:" + lostPackets + ", last_lost:" + lastLost + ", lost_delta:" + deltaLost + ", pkt_sent_delta:" + packetsDelta + ", lost_rate:" + lostRate);
                if (isVideo) {
                    ((PublisherStats) report).lastVideoTotalPackets = totalPackets;
                } else {
                    ((PublisherStats) report).lastAudioTotalPackets = totalPackets;
                }
            } else {
                double packetsDelta = totalPackets - (isVideo ? ((SubscriberStats) report).lastVideoTotalPackets : ((SubscriberStats) report).lastAudioTotalPackets);
                if (packetsDelta!=0) lostRate = clampPercent(RtcUtil.roundToTwoDecimals(deltaLost / packetsDelta * 100.0));
                LogUtil.debug(TAG, "[Subscriber][" + (isVideo ? "video" : "audio") + "] total_pkt_recv:" + totalPackets + ", last_total_pkt_recv:" + (isVideo ? ((SubscriberStats) report).lastVideoTotalPackets : ((SubscriberStats) report).lastAudioTotalPackets) + ", cur_lost:" + lostPackets + ", last_lost:" + lastLost + ", lost_delta:" + deltaLost + ", pkt_recv_delta:" + packetsDelta + ", lost_rate:" + lostRate);
                if (isVideo) {
                    ((SubscriberStats) report).lastVideoTotalPackets = totalPackets;
                } else {
                    ((SubscriberStats) report).lastAudioTotalPackets = totalPackets;
                }
            }
        }

        // With no new loss, lostRate is still 0 here, so the stored rate drops back to 0 on any
        // interval without loss.
        if (role == RtcPeer.Role.Publisher) {
            if(isVideo){
                ((PublisherStats) report).lastVideoPacketsLost = lostPackets;
                ((PublisherStats) report).videoLostRate = lostRate;
            } else {
                ((PublisherStats) report).lastAudioPacketsLost = lostPackets;
                ((PublisherStats) report).audioLostRate = lostRate;
            }
        } else {
            if(isVideo){
                ((SubscriberStats) report).lastVideoPacketsLost = lostPackets;
                ((SubscriberStats) report).videoLostRate = lostRate;
            } else {
                ((SubscriberStats) report).lastAudioPacketsLost = lostPackets;
                ((SubscriberStats) report).audioLostRate = lostRate;
            }
        }
        return true;
    }
    /**
     * Shared guard: returns false after stop or when the report listener or stream is absent, and
     * logs a warning each time.
     */
    private boolean checkWorkable(){
        if(!running || reportListener==null || stream==null){
            LogUtil.warn(TAG, "BJYRtcStats had been stopped, checkWorkable return false");
            return false;
        }
        return true;
    }
    /**
     * Sends a clone because the next sample mutates this same report object; the listener's copy
     * stays fixed.
     */
    private void notifyReport(StatsReport report){
        if(!checkWorkable()){return;}

        try {
            if(reportListener!=null) reportListener.onReport((StatsReport)report.clone());
        } catch (CloneNotSupportedException e) {e.printStackTrace();}

    }

    // Flattens the values of a report into a name-to-value map
    private static Map<String, String> toStatsMap(DynamicStats report) {
        // If a name appears more than once, the last value wins.
        Map<String, String> stats = new HashMap<String, String>();
        for (DynamicStats.Param v : report.values) {
            stats.put(v.name, v.value);
        }
        return stats;
    }

    /**
     * Issues one asynchronous stats request. It skips the tick, producing no report, when stopped,
     * when the stream is null or isStreamReady is false, or when neither track is present with a
     * true g().
     */
    private void requestStats(){
        if(!running){
            LogUtil.warn(TAG, "BJYRtcStats had been stopped, skip getWebRTCStats");
            return;
        }
        if(stream==null || !stream.isStreamReady()){
            LogUtil.warn(TAG, "Stream is null or MediaStream not alive, discard getStats");
            return;
        }

        boolean streamHasVideo = stream.getVideoTrack()!=null && stream.getVideoTrack().g();
        boolean streamHasAudio = stream.getAudioTrack()!=null && stream.getAudioTrack().g();
        if(!streamHasAudio && !streamHasVideo){
            LogUtil.warn(TAG, "Stream alive but no video and audio track, discard getStats");
            return;
        }

        pollCount++;
        // A request is made only when a peer connection is set and its t() value is non-zero;
        // otherwise a warning is logged.
        if(peerConnection!=null && 0L != peerConnection.t()){
            boolean ret = peerConnection.y(new StatsObserver() {
                private void forwardStats(DynamicStats[] stats) {
                    processStats(stats);
                }

                // When a handler was given, processing is posted to its thread so all field
                // updates happen there; otherwise processStats runs on the thread that delivers
                // the callback.
                @Override
                public void a(DynamicStats[] stats) {
                    if (handler != null) {
                        handler.post(() -> forwardStats(stats));
                    } else {
                        processStats(stats);
                    }
                }
            }, null);

            // A false return is only logged; the next timer tick tries again.
            if(!ret){
                LogUtil.error(TAG, "getStats() return false. Role="+role);
            }

            // Keeps pollCount within 0..99; it only counts requests.
            if(pollCount>=100) pollCount =0;
        }else{
            LogUtil.warn(TAG, "Native peerconnection does not exist!!!");
        }
    }

    /**
     * Bitrate is bytes since the previous poll / 1024 / intervalSeconds, rounded to two decimals,
     * then times 8. Example: 51200 new bytes over 2 s gives 25.0, so 200.0. The first poll
     * compares against 0, so it spans every byte sent so far.
     */
    private void updatePublisherStats(){
        if(!checkWorkable()){return;}
        publisherStats.audioBitrate = RtcUtil.roundToTwoDecimals((audioBytesSent - publisherStats.lastAudioBytes) / 1024.0 / intervalSeconds) * 8.0;
        publisherStats.lastAudioBytes = audioBytesSent;
        publisherStats.audioRtt=audioRtt;
        publisherStats.audioInputLevel=audioInputLevel;
        publisherStats.audioEnergy=audioEnergySent;

        // The loss update waits until at least one packet has been counted, since a zero total
        // carries no rate.
        if (audioPacketsSent!=0) updatePacketStats(audioPacketsSent, audioPacketsLost, publisherStats, false);

        publisherStats.videoBitrate = RtcUtil.roundToTwoDecimals((videoBytesSent - publisherStats.lastVideoBytes) / 1024.0 / intervalSeconds) * 8.0;
        publisherStats.lastVideoBytes = videoBytesSent;
        publisherStats.videoFrameRateSent=videoFrameRate;
        publisherStats.videoEncodeMs=videoEncodeMs;
        publisherStats.videoRtt=videoRtt;
        publisherStats.videoQpSum=videoQpSum;

        if(videoPacketsSent!=0) updatePacketStats(videoPacketsSent, videoPacketsLost, publisherStats, true);

        publisherStats.totalBitrate = RtcUtil.roundToTwoDecimals(publisherStats.videoBitrate + publisherStats.audioBitrate);
        // totalBytes is the sum of the cumulative byte counters just stored, not the interval
        // delta.
        publisherStats.totalBytes = publisherStats.lastVideoBytes + publisherStats.lastAudioBytes;
        lastReport = publisherStats;

    }

    /**
     * Same derivation as the publisher path, applied to the received counters.
     */
    private void updateSubscriberStats(){
        if(!checkWorkable()){return;}
        subscriberStats.audioBitrate =  RtcUtil.roundToTwoDecimals((audioBytesReceived - subscriberStats.lastAudioBytes) / 1024.0 / intervalSeconds) * 8.0;
        subscriberStats.lastAudioBytes = audioBytesReceived;
        subscriberStats.audioJitterMs=audioJitterMs;
        subscriberStats.audioOutputLevel=audioOutputLevel;
        subscriberStats.audioEnergy=audioEnergyReceived;

        if (audioPacketsReceived!=0) updatePacketStats(audioPacketsReceived, audioRecvPacketsLost, subscriberStats, false);

        subscriberStats.videoBitrate =  RtcUtil.roundToTwoDecimals((videoBytesReceived - subscriberStats.lastVideoBytes) / 1024.0 / intervalSeconds) * 8.0;
        subscriberStats.lastVideoBytes = videoBytesReceived;
        subscriberStats.videoFrameRateDecoded=videoFrameRateDecoded;
        subscriberStats.videoFrameRateOutput=videoFrameRateOutput;
        subscriberStats.videoFrameRateReceived=videoFrameRateReceived;
        subscriberStats.videoDelayMs=videoDelayMs;
        subscriberStats.videoDecodeMs=videoDecodeMs;
        subscriberStats.videoJitterMs=videoJitterMs;

        if(videoPacketsReceived!=0) updatePacketStats(videoPacketsReceived, videoRecvPacketsLost, subscriberStats, true);

        subscriberStats.videoInterframeDelayMax = videoInterframeDelayMax;
        subscriberStats.totalBitrate = RtcUtil.roundToTwoDecimals(subscriberStats.videoBitrate + subscriberStats.audioBitrate);
        subscriberStats.totalBytes = subscriberStats.lastVideoBytes + subscriberStats.lastAudioBytes;
        lastReport = subscriberStats;
    }

    /**
     * Runs once per stats callback. A raw report is kept for the StatsListener if its id is
     * "bweforvideo", if it is an ssrc report with "ssrc" in its id, or if its type contains
     * "googCandidatePair"; && binds tighter than || in that test. ssrc reports are then sent to a
     * parser by whether the id contains "send" or "recv".
     */
    private void processStats(DynamicStats[] webRTCStats){
        ArrayList<DynamicStats>  reports = new ArrayList<>();
        for(DynamicStats webRTCStat: webRTCStats){
            if(webRTCStat.id.equals("bweforvideo") || webRTCStat.type.equals("ssrc") && webRTCStat.id.contains("ssrc") || webRTCStat.type.contains("googCandidatePair")){
                reports.add(webRTCStat);
            }

            if(webRTCStat.type.equals("ssrc") && webRTCStat.id.contains("ssrc") && webRTCStat.id.contains("send")){
                parseSendStats(webRTCStat);
            } else if(webRTCStat.type.equals("ssrc") && webRTCStat.id.contains("ssrc") && webRTCStat.id.contains("recv")){
                parseRecvStats(webRTCStat);
            } else if(!webRTCStat.id.equals("bweforvideo") && webRTCStat.type.equals("googCandidatePair")){
                parseConnectionStats(webRTCStat);
            }
        }

        // Derived values are computed only after every report in the batch has updated the shared
        // counters; then one report for the role is filled and sent.
        if(role== RtcPeer.Role.Publisher){
            updatePublisherStats();
            fillReport(publisherStats);
            notifyReport(publisherStats);
        } else{
            updateSubscriberStats();
            fillReport(subscriberStats);
            notifyReport(subscriberStats);
        }

        // updateCount resets only on delivery, so while the filtered list is empty or no listener
        // is set it keeps growing, and the next qualifying batch is delivered at once.
        updateCount += 1;
        if(updateCount >= (role == RtcPeer.Role.Publisher ? primaryIndex : secondaryIndex) && !reports.isEmpty() && listener!=null) {
            updateCount = 0;
            this.reports = reports;
            hasNewReport = true;
        } else{
            hasNewReport = false;
        }
    }

    /**
     * Only the pair whose googActiveConnection is "true" updates the connection fields. A missing
     * or non-numeric googRtt makes Integer.parseInt throw NumberFormatException, which is caught,
     * so rtt keeps its old value.
     */
    private void parseConnectionStats(DynamicStats report){
        Map<String, String> stats = toStatsMap(report);
        String activeConnection = stats.get("googActiveConnection");
        if (activeConnection!=null && activeConnection.equals("true")) {
            this.remoteCandidateType =   stats.get("googRemoteCandidateType");
            this.localAddress =          stats.get("googLocalAddress");
            this.remoteAddress =         stats.get("googRemoteAddress");
            this.transportType =         stats.get("googTransportType");
            try {
                this.rtt =        Integer.parseInt(stats.get("googRtt"));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            // Which byte total is read depends on role: sent bytes for a publisher, received bytes
            // for a subscriber.
            if(role== RtcPeer.Role.Publisher && stats.get("bytesSent") != null){
                try {
                    totalBytesSent = Double.valueOf(stats.get("bytesSent"));
                } catch (Exception e){
                    e.printStackTrace();
                }
            } else if(role == RtcPeer.Role.Subscriber && stats.get("bytesReceived") !=null){
                try {
                    totalBytesReceived = Double.valueOf(stats.get("bytesReceived"));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * A report without mediaType is ignored entirely, including by the quality monitor. Byte and
     * packet counts are parsed as doubles; other keys go through BigInteger, so a decimal string
     * throws, is caught and leaves that field at its previous value, and intValue keeps only the
     * low 32 bits of a larger number.
     */
    private void parseSendStats(DynamicStats report) {
        Map<String, String> stats = toStatsMap(report);
        String type = stats.get("mediaType");
        if (type==null) return;

        boolean isAudio = type.contains("audio");
        boolean isVideo = type.contains("video");

        if(isVideo){
            String[] videoTypes = {"bytesSent", "googFrameRateSent", "packetsLost", "packetsSent", "googAvgEncodeMs", "googRtt", "googFrameHeightInput","googFrameWidthInput", "qpSum"};
            for(String t:videoTypes){
                String value = stats.get(t);
                if (value==null || value.isEmpty()) continue;
                try {
                    // Keys are matched with contains in a fixed order, so the byte and packet keys
                    // are handled before the integer branch.
                    if(t.contains("bytesSent")) videoBytesSent = Double.valueOf(value);
                    else if(t.contains("packetsSent")) videoPacketsSent = Double.valueOf(value);
                    else {
                        BigInteger bi_value = new BigInteger(value);
                        if (t.contains("googFrameRateSent")) videoFrameRate = bi_value.intValue();
                        if (t.contains("packetsLost")) videoPacketsLost = bi_value.intValue();
                        if (t.contains("googAvgEncodeMs")) videoEncodeMs = bi_value.intValue();
                        if (t.contains("googRtt")) videoRtt = bi_value.intValue();
                        if (t.contains("googFrameHeightInput")) frameHeight = bi_value.intValue();
                        if (t.contains("googFrameWidthInput")) frameWidth = bi_value.intValue();
                        if (t.contains("qpSum")) videoQpSum = bi_value.intValue();
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
            // The codec name overwrites the shared videoCodec whenever it is present.
            if(stats.get("googCodecName")!=null)  videoCodec = stats.get("googCodecName");
        }

        if(isAudio){
            String[] audioTypes = {"bytesSent", "packetsLost", "packetsSent", "googRtt", "audioInputLevel"};
            for(String t:audioTypes){
                String value = stats.get(t);
                if(value==null || value.isEmpty()) continue;
                try {
                    if(t.contains("bytesSent")) audioBytesSent = Double.valueOf(value);
                    else if(t.contains("packetsSent")) audioPacketsSent = Double.valueOf(value);
                    else {
                        BigInteger bi_value = new BigInteger(value);
                        if (t.contains("packetsLost")) audioPacketsLost = bi_value.intValue();
                        if (t.contains("googRtt")) audioRtt = bi_value.intValue();
                        if (t.contains("audioInputLevel")) audioInputLevel = bi_value.intValue();
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
            if(stats.get("totalAudioEnergy")!=null) audioEnergySent = Double.parseDouble(stats.get("totalAudioEnergy"));
            if(stats.get("googCodecName")!=null)  audioCodec = stats.get("googCodecName");
        }

        // After parsing, the quality monitor receives the full raw map of every send-side report
        // that has a mediaType.
        if(extension!=null) extension.addStats(stats);
    }

    /**
     * Receive-side mirror of parseSendStats with the same parsing rules; frame size comes from the
     * received dimensions and overwrites the same shared frameHeight and frameWidth.
     */
    private void parseRecvStats(DynamicStats report){
        Map<String, String> stats = toStatsMap(report);
        String type = stats.get("mediaType");
        if (type==null) return;

        boolean isAudio = type.contains("audio");
        boolean isVideo = type.contains("video");

        if(isVideo){
            String[] videoTypes = {"bytesReceived", "googFrameRateDecoded", "googFrameRateOutput", "googFrameRateReceived", "packetsLost", "packetsReceived", "googCurrentDelayMs", "googDecodeMs", "googJitterBufferMs","googFrameHeightReceived", "googFrameWidthReceived", "googInterframeDelayMax"};
            for(String t:videoTypes){
                String value = stats.get(t);
                if (value==null || value.isEmpty()) continue;
                try {
                    if(t.contains("bytesReceived")) videoBytesReceived = Double.valueOf(value);
                    else if(t.contains("packetsReceived")) videoPacketsReceived = Double.valueOf(value);
                    else {
                        BigInteger bi_value = new BigInteger(value);
                        if (t.contains("googFrameRateDecoded")) videoFrameRateDecoded = bi_value.intValue();
                        if (t.contains("googFrameRateOutput")) videoFrameRateOutput = bi_value.intValue();
                        if (t.contains("googFrameRateReceived")) videoFrameRateReceived = bi_value.intValue();
                        if (t.contains("packetsLost")) videoRecvPacketsLost = bi_value.intValue();
                        if (t.contains("googCurrentDelayMs")) videoDelayMs = bi_value.intValue();
                        if (t.contains("googDecodeMs")) videoDecodeMs = bi_value.intValue();
                        if (t.contains("googJitterBufferMs")) videoJitterMs = bi_value.intValue();
                        if (t.contains("googFrameHeightReceived")) frameHeight = bi_value.intValue();
                        if (t.contains("googFrameWidthReceived")) frameWidth = bi_value.intValue();
                        if (t.contains("googInterframeDelayMax")) videoInterframeDelayMax = bi_value.intValue();
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
            if(stats.get("googCodecName")!=null)  videoCodec = stats.get("googCodecName");
        }

        if(isAudio){
            // googJitterBufferMs appears in both key lists; the media branch taken decides whether
            // it lands in audioJitterMs or videoJitterMs.
            String[] audioTypes = {"bytesReceived", "packetsLost", "packetsReceived", "googJitterBufferMs", "audioOutputLevel"};
            for(String t:audioTypes){
                String value = stats.get(t);
                if (value==null || value.isEmpty()) continue;
                try {
                    if(t.contains("bytesReceived")) audioBytesReceived = Double.valueOf(value);
                    else if(t.contains("packetsReceived")) audioPacketsReceived = Double.valueOf(value);
                    else {
                        BigInteger bi_value = new BigInteger(value);
                        if (t.contains("packetsLost")) audioRecvPacketsLost = bi_value.intValue();
                        if (t.contains("googJitterBufferMs")) audioJitterMs = bi_value.intValue();
                        if (t.contains("audioOutputLevel")) audioOutputLevel = bi_value.intValue();
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
            if(stats.get("totalAudioEnergy")!=null) audioEnergyReceived = Double.parseDouble(stats.get("totalAudioEnergy"));
            if(stats.get("googCodecName")!=null)  audioCodec = stats.get("googCodecName");
        }

        if(extension!=null) extension.addStats(stats);

    }


    public void setListener(StatsListener listener) {
        this.listener = listener;
    }


    /**
     * Receives the filtered raw report list; the same list object can be delivered more than once
     * between samples.
     */
    public interface StatsListener{
        void onStats(ArrayList<DynamicStats>  reports);
    }

    /**
     * Receives a cloned derived snapshot after each processed sample.
     */
    public interface ReportListener{
        void onReport(StatsReport report);
    }

    /**
     * Does nothing if already running or if no executor was given. Both tasks start at once with
     * delay 0 and repeat at fixed delay: the stats poll every intervalSeconds*1000 ms (2000 by
     * default) and listener delivery every reportInterval*1000 ms. Each task only submits work to
     * the executor, so slow processing never holds up the timer thread.
     */
    public synchronized void start(){
        if(running){return;}
        if(executor==null) return;
        running = true;
        try {
            timer.schedule(new TimerTask() {
                private void pollIfBound() {
                    if (peerConnection == null) {
                        return;
                    }
                    requestStats();
                }

                @Override
                public void run() {
                    executor.execute(() -> pollIfBound());
                }
            }, 0, intervalSeconds * 1000);
            timer.schedule(new TimerTask() {
                private void notifyListeners() {
                    if (peerConnection == null || listener == null) {
                        return;
                    }
                    // Delivers the list built by the last qualifying processStats; the flag is not
                    // cleared here.
                    if(hasNewReport) listener.onStats(reports);
                }

                @Override
                public void run() {
                    executor.execute(() -> notifyListeners());
                }
            }, 0, reportInterval * 1000);
        } catch (Exception e){
            // Scheduling failures are logged, and running stays true.
            LogUtil.error(TAG, "Can not schedule statistics timer:" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Disables the quality monitor and its freeze check, clears running so that requestStats and
     * checkWorkable drop later work, and cancels all timer tasks.
     */
    public synchronized void stop(){
        LogUtil.verbose(TAG, "--== Stop BJYRtcStats for ["+ (stream==null? "Unknown" : stream.getStreamId())+"]");
        if(extension!=null) {
            extension.setEnabled(false);
            extension.stopFreezeCheck();
        }
        running = false;
        timer.cancel();
        timer.purge();
        timer = null;
    }

    /**
     * The forwarding methods below do nothing when no quality monitor was created.
     */
    public void forwardEvent(StreamProperties tickle) {
        if (extension != null) {
            extension.onPropertiesChanged(tickle);
        }
    }
    public void forwardDescription(QualityListener qualityListener) {
        if (extension != null) {
            extension.setListener(qualityListener);
        }
    }
    public void forwardCandidate(StreamProperties streamProperties) {
        if (extension != null) {
            extension.onStreamUpdated(streamProperties);
        }
    }
    /**
     * The flag is passed straight to onEnabledChanged; the stats timers keep running.
     */
    public void setPaused(boolean want){
        if (extension != null) {
            extension.onEnabledChanged(want);
        }
    }
    /**
     * Takes effect only at the next start, because the period is fixed when the task is scheduled.
     */
    public void setReportInterval(int interval){
        reportInterval =interval;
    }

    /**
     * Keeps a loss rate within 0..100: 120 becomes 100.0 and -3 becomes 0.0; a negative value
     * arises when the packet total falls below the loss baseline.
     */
    private double clampPercent(double value) {
        if (value < 0) {
            return 0.0;
        } else if (value > 100) {
            return 100.0;
        } else {
            return value;
        }
    }
}
