/*
 * Turns TRTC callbacks into RtcEngineObserver calls and TencentRtcAdapter calls, and tracks each
 * remote user in a TrackStatus map keyed by integer id. Audio and video availability set stalled
 * and failed flags, use the ended flag so onPublishResult fires once per entry, and remove entries
 * on unpublish. Statistics pass those flags to the sink and raise onVideoSize when the sink's
 * check on the reported size returns true. Public relay and result methods let outside code push
 * events through the same listener. setLocalUserId and setListener should be called first, because
 * several handlers read localPeer whenever a listener is set.
 */
package rtc.adapter;

import android.os.Bundle;
import android.util.Log;

import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCStatistics;

import app.trtc.TrtcCloudCallback;

import app.rtc.LogUtil;

import app.brivirex.RtcEngineObserver;
import app.brivirex.TencentRtcAdapter;

import bjy.rtc.ErrorCode;
import bjy.rtc.RtcConstants;
import bjy.rtc.TrackStatus;

import rtc.stats.SessionTokens;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TcAdapterListener extends TrtcCloudCallback {
    private static final String TAG = "TcAdapterListener";
    //直播回调
    private RtcEngineObserver listener;
    /**
     * Comes from the constructor and can be replaced by setSink. onError calls it for code -1308
     * without a null check.
     */
    private TencentRtcAdapter sink;
    /**
     * Created only by setLocalUserId; its ended flag is set by the first local frame callbacks,
     * notifyPublished and onUserEnter.
     */
    private TrackStatus localPeer;
    /**
     * Most keys are parsed user ids. onUnsubscribeResult and handleRemoteVideo use ids from
     * computeStreamIdAsString.
     */
    private final Map<Integer, TrackStatus> peers = new HashMap<Integer, TrackStatus>();

    public TcAdapterListener(TencentRtcAdapter tac) {
        sink = tac;
    }

    @Override
    public void onSendFirstLocalAudioFrame() {
        LogUtil.debug(TAG, "onSendFirstLocalAudioFrame Success!");
        if (listener != null && this.localPeer.isEnded() == false) {
            this.localPeer.setEnded(true);
        }
    }

    @Override
    public void onReconnect(final int result) {
        // The result code is only logged. This marks the local track exactly as the
        // first-audio-frame callback does.
        LogUtil.debug(TAG, "onSendFirstLocalVideoFrame:Code is [" + result + "]");
        if (listener != null && this.localPeer.isEnded() == false) {
            this.localPeer.setEnded(true);
        }
    }

    @Override
    public void onStatistics(TRTCStatistics trtcStatistics) {
        for (TRTCStatistics.TRTCRemoteStatistics stat : trtcStatistics.remoteArray) {
            if(listener != null) {
                String uid = stat.userId;
                // A non-numeric uid is treated as untracked. An untracked uid still gets
                // onNetworkStats but no stream-state update.
                TrackStatus peer = null;
                try {
                    peer = this.peers.get(Integer.valueOf(uid));
                } catch (NumberFormatException e) {
                    peer = null;
                }

                RtcEngineObserver.NetworkStats option = new RtcEngineObserver.NetworkStats();
                option.videoFrameRateOutput = stat.frameRate;
                option.frameHeight = stat.height;
                option.videoBitrate = stat.videoBitrate;
                option.videoLostRate = stat.finalLoss;
                option.frameWidth = stat.width;
                option.userId = uid;
                option.sessionType = RtcConstants.SessionType.BJY_SESSION_CAMERA_MASTER;
                option.audioBitrate = stat.audioBitrate;

                if(null != this.listener) {
                    this.listener.onNetworkStats(uid, option);
                }

                if(null != this.sink && null != peer) {
                    this.sink.setRemoteStreamState(uid, option, peer.isFailed(), peer.isStalled());

                    if(this.sink.isFreezeStatus(uid, option.frameWidth, option.frameHeight) && null != this.listener) {
                        LogUtil.info(TAG, "Video resolution changed, uid=" + option.userId + ", new size:" 
                            + option.frameWidth + "x" + option.frameHeight);
                        // Rotation is always 0 and the session index is always camera master.
                        this.listener.onVideoSize(
                            option.frameWidth,  option.frameHeight, 0,
                            SessionTokens.getSessionIndex(SessionTokens.SessionType.BJY_SESSION_CAMERA_MASTER),
                            option.userId
                        );
                    }
                }
            }
        }

        for(TRTCStatistics.TRTCLocalStatistics stat : trtcStatistics.localArray) {
            if(listener != null) {
                RtcEngineObserver.MediaStats s = new RtcEngineObserver.MediaStats();
                s.frameWidth = stat.width;
                s.audioBitrate = stat.audioBitrate;
                s.videoFrameRateSent = stat.frameRate;
                s.frameHeight = stat.height;
                s.videoBitrate = stat.videoBitrate;
                s.sessionType = RtcConstants.SessionType.BJY_SESSION_CAMERA_MASTER;
                // When rtt is exactly 100, rtt and uplinkRtt keep the MediaStats defaults. For
                // example, 101 is copied into both, but 100 is not.
                if(trtcStatistics.rtt != 100) {
                    s.rtt = trtcStatistics.rtt;
                    s.uplinkRtt = trtcStatistics.rtt;
                }
                s.lossRate = trtcStatistics.upLoss;

                if(null != this.sink) {
                    this.sink.setEventListener(s);
                }

                if(null != this.listener) {
                    this.listener.onMediaStats(s);
                }
            }
        }
    }

    @Override
    public void onUserAudioAvailable(String s, boolean b) {
        int uid = Integer.parseInt(s);
        TrackStatus player = null;
        if(this.peers.containsKey(uid)) {
            player = this.peers.get(uid);
        } else {
            player = new TrackStatus(uid);
            this.peers.put(uid, player);
        }
        if(player != null) {
            player.setStalled(b);
        }
        if (null == this.peers || this.peers.containsKey(s)) {
            Log.d(TAG, "onUserAudioAvailable: User:[" + s +
                    "] has already exist!! or TXListener is null");
            return;
        } else if (!peers.containsKey(uid)) {
            this.peers.put(uid, player);
        }
        Log.d(TAG, "Current peers count is :[" + this.peers.size() + "]");

        final String targetUid = SessionTokens.normalizeStreamIdString(uid);
        final int sessType = SessionTokens.getSessionIndexById(uid);
        Log.d(TAG, "onUserAudioAvailable: The userId is:[" + targetUid + "] Session Type is : [" + sessType + "] isPublish :[" + b + "]");
        // With b=true this publishes once per entry. With b=false only a non-zero session index is
        // removed and reported as left, so a session-0 user who turns audio off stays tracked. The
        // listener is used without a null check.
        if (b && player != null && player.isEnded() == false) {
            Log.d(TAG, "[callback] onPublishResult : The userId is:[" + targetUid + "] Session Type is : [" + sessType);
            player.setEnded(true);
            this.listener.onPublishResult(sessType, targetUid);
        } else if (b == false && sessType != 0) {
            Log.d(TAG, "[callback] onUnPublishResult : The userId is:[" + targetUid + "] Session Type is : [" + sessType);
            this.peers.remove(uid);
            this.listener.onUserLeft(sessType, targetUid);
        }
    }

    @Override
    public void onUserSubStreamAvailable(String s, boolean b) {
        LogUtil.debug(TAG, "onUserSubStreamAvailable : The uid is [" + s + "] publish or unpub " + b);
    }
    /**
     * Integer.parseInt throws on a non-numeric id. The failed flag records video availability.
     * When video goes off, the freeze check is disabled by passing b, which is false, along with
     * the raw id string.
     */
    @Override

    public void onUserVideoAvailable(String s, boolean b) {
        int uid = Integer.parseInt(s);

        if (null == this.peers && this.peers.containsKey(uid)) {
            LogUtil.debug(TAG, "onUserVideoAvailable: User:[" + s +
                    "] has already exist!! or TXListener is null");
            return;
        }
        TrackStatus player = null;
        if(this.peers.containsKey(uid)) {
            player = this.peers.get(uid);
        } else {
            player = new TrackStatus(uid);
            this.peers.put(uid, player);
        }

        if(player != null) {
            player.setFailed(b);
        }

        LogUtil.debug(TAG, "Current peers count is :[" + this.peers.size() + "]");

        final String targetUid = SessionTokens.normalizeStreamIdString(uid);
        final int sessType = SessionTokens.getSessionIndexById(uid);

        if(b == false && this.sink != null) {
            this.sink.enableCheckFreezed(b, s);
        }

        LogUtil.debug(TAG, "onUserVideoAvailable: The userId is:[" + targetUid + "] Session Type is : [" + sessType + "] isPublish :[" + b + "]");
        if(this.listener != null) {
            if (b && player != null && player.isEnded() == false) {
                LogUtil.debug(TAG, "[callback] onPublishResult : The userId is:[" + targetUid + "] Session Type is : [" + sessType);
                player.setEnded(true);
                this.listener.onPublishResult(sessType, targetUid);
            } else if (b == false) {
                this.peers.remove(uid);
                LogUtil.debug(TAG, "[callback] onUnPublishResult : The userId is:[" + targetUid + "] Session Type is : [" + sessType);
                this.listener.onUserLeft(sessType, targetUid);

                // A session-0 user is put back with a new TrackStatus right after the leave, so it
                // stays tracked and onStatistics keeps pushing its stream state to the sink.
                if (sessType == 0) {
                    this.peers.put(uid, new TrackStatus(uid));
                }
            }
        }
    }

    @Override
    public void onUserVideoSize(String s, int i) {

    }

    /**
     * Forwards to the observer unchanged.
     */
    public void relayStreamState(RtcConstants.EngineType engineType, String userId, boolean on) {
        if(this.listener != null) {
            this.listener.onEngineEvent(engineType, userId, on);
        }
    }

    /**
     * Marks the local track ended only when a listener is set; localPeer must exist by then.
     */
    public void notifyPublished(int sessType, String targetUid) {
        if(this.listener != null) {
            this.localPeer.setEnded(true);
            this.listener.onPublishResult(sessType, targetUid);
        }
    }

    /**
     * Integer.valueOf throws on a non-numeric computed id, which ends the call. onSpeaking fires
     * on every call, while onAudioLevel fires once per tracked entry because the active flag is
     * then set.
     */
    public void handleRemoteVideo(String s, int i) {
        LogUtil.debug(TAG, "onRemoteVideoAvailable , uid:[" + s + "], sType :[" + i + "]");
        int id;
        try{
            id = Integer.valueOf(SessionTokens.computeStreamIdAsString(s, i));
        } catch (Exception e) {
            LogUtil.debug(TAG, "uid convert error!!!");
            e.printStackTrace();
            return;
        }

        if(this.listener != null) {
            this.listener.onSpeaking(s, i);
            if (peers.containsKey(id)) {
                TrackStatus player = peers.get(id);
                if (player != null && player.isActive() == false) {
                    player.setActive(true);
                    this.listener.onAudioLevel(s, i);
                }
            }
        }
    }

    @Override
    public void onUserVolumes(ArrayList<TRTCCloudDef.TRTCVolumeInfo> arrayList, int i) {

    }

    @Override
    public void onRecvSEIMessage(int i, String s, Bundle bundle) {

    }

    /**
     * Forwards to the observer's onKicked.
     */
    public void relayRemoteVideoEnd(String userId) {
        if (this.listener != null) {
            this.listener.onKicked(userId);
        }
    }

    public void onSubscribeResult(int sessType, String targetUid) {
        LogUtil.debug(TAG, "onSubscribeResult : sType is [" + sessType + "] uid is [" + targetUid + "]");
        if(this.listener != null) {
            // Forwards to the observer with a null third argument.
            this.listener.onStreamRemoved(sessType, targetUid, null);
        }
    }

    public void onUnpublishResult(int sType, String uid) {
        // Only notifies the observer; the map is not changed.
        LogUtil.debug(TAG, "onUnpublishReslut: uid = [" + uid + "] sType = [" + sType);
        if (this.listener != null) {
            this.listener.onUserLeft(sType, uid);
        }
    }

    public void setListener(RtcEngineObserver listener) {
        this.listener = listener;
    }

    /**
     * Integer.valueOf throws on a non-numeric id.
     */
    public void setLocalUserId(String userId) {
        this.localPeer = new TrackStatus(Integer.valueOf(userId));
    }

    public void setSink(TencentRtcAdapter sink) {
        this.sink = sink;
    }

    public void onUnsubscribeResult(int sType, String uid) {
        LogUtil.debug(TAG, "onUnsubscribeResult: uid = [" + uid + "] sType = [" + sType);
        // Integer.valueOf throws on a non-numeric computed id. The put replaces any existing entry
        // under that id, resetting its flags, even without a listener.
        final Integer id = Integer.valueOf(SessionTokens.computeStreamIdAsString(uid, sType));
        this.peers.put(id, new TrackStatus(id));

        if(this.listener != null) {
            this.listener.onUnsubscribeResult(uid, sType);
        }
    }

    @Override
    public void onDeviceAvailable(String s) {

    }

    @Override
    public void onServerTimeUpdate(long rtt) {
        // The value is only logged. Network quality is always reported as 0.
        LogUtil.debug(TAG, "onEnterRoomResult: status code is " + rtt);
        if(this.listener != null) {
            this.listener.onNetworkQuality(0);
        }
    }

    @Override
    public void onError(final int errCode, final String errMsg, Bundle extraInfo) {
        LogUtil.debug(TAG, "onError: status code is " + errMsg);
        // For this single code the sink's preview is stopped before the error reaches the
        // observer.
        if (errCode == -1308) {
            sink.stopPreview();
        }
        if(this.listener != null) {
            this.listener.onResult(new ErrorCode(errCode, errMsg));
        }
    }

    @Override
    public void onCameraError(int i) {
        // Only the map is cleared; the observer is not told. Later availability events will create
        // new entries and can publish again.
        LogUtil.debug(TAG, "onExitRoomResult: status code is " + i);
        if (null != this.peers) {
            this.peers.clear();
        }
    }

    @Override
    public void onRenderFrame(String uid, int type, int w, int h) {
        LogUtil.debug(TAG, "[call back] onFirstVideoFrame: userId == [" + uid + "]streamType == [" + type + "]");

        if (null == uid) {
            return;
        }

        final int peerId = Integer.valueOf(uid);
        final String rid = SessionTokens.normalizeStreamIdString(peerId);
        final int sessType = SessionTokens.getSessionIndexById(peerId);

        TrackStatus player = this.peers.get(Integer.valueOf(peerId));
        if (this.listener != null && player != null) {
            player.setActive(true);
            this.listener.onAudioLevel(rid, sessType);

            if (this.sink != null) {
                this.sink.enableCheckFreezed(true, uid);
            }
        }
    }

    @Override
    public void onStartSpeedTest() {
        if(this.listener != null){
            this.listener.onStart();
        }
    }

    @Override
    public void onUserEnter(String s) {
        LogUtil.debug(TAG, "onRemoteUserEnterRoom " + s);
        final int peerId = SessionTokens.parseIntOrDefault(s);

        if (!this.peers.containsKey(peerId)) {
            final TrackStatus player = new TrackStatus(peerId);
            this.peers.put(peerId, player);
            if (this.listener != null) {
                final String uid = SessionTokens.normalizeStreamIdValue(peerId);
                final int sessionType = SessionTokens.getSessionIndexById(peerId);

                if (this.localPeer != null) {
                    this.localPeer.setEnded(true);
                }

                LogUtil.debug(TAG, "[callback] onPublishResult, uid=" + uid + ", sessType=" + sessionType + ", " +
                        "from onUserJoined");
                this.listener.onPublishResult(sessionType, uid);
            }
        }
    }

    @Override
    public void onUserEnterStub(String s) {

    }

    @Override
    public void onUserExitRoom(String s, int i) {
        LogUtil.debug(TAG, "onRemoteUserLeaveRoom : uid is [" + s + "]  var2: " + i);
        // Ids containing this text are skipped before parsing, because Integer.valueOf would throw
        // on their letters.
        if(s.contains("record")) {
            return;
        }
        final String targetUid = SessionTokens.normalizeStreamIdString(Integer.valueOf(s));
        final int sessionType = SessionTokens.getSessionIndexById(Integer.valueOf(s));
        // Only session index 0 is removed and reported; other sessions stay in the map.
        if (this.listener != null && sessionType == 0) {
            this.peers.remove(Integer.valueOf(s));
            this.listener.onUserLeft(sessionType, targetUid);
        }
    }

    @Override
    public void onEnterFailed(){
        if(this.listener != null){
            this.listener.onStop();
        }
    }

    @Override
    public void onStopRecord() {
        if(this.listener != null) {
            this.listener.onClose();
        }
    }

    @Override
    public void onStatusChanged(int i) {
        if(this.listener != null) {
            this.listener.onError(i);
        }
    }

    @Override
    public void onNetworkQualityChange(TRTCCloudDef.TRTCQuality trtcQuality, ArrayList<TRTCCloudDef.TRTCQuality> arrayList) {

    }

}
