/*
 * Turns callbacks from the shared RtcEngine instance into calls on an RtcEngineObserver and a
 * BrtcAdapter, and keeps a PlayerStatus per remote user in a map keyed by a numeric id that
 * SessionTokens derives from the user id string. Video and audio availability events set a hidden
 * or pinned flag on that entry. They use its active flag so that onPublishResult fires once per
 * entry, and onUserLeft fires only when both flags are off. Statistics are copied into observer
 * structs and handed to both the adapter and the observer. setListener and setLocalUserId should
 * run before events arrive, because many handlers skip work without a listener and two of them
 * read the local status whenever one is set. onError clears the map and destroys the engine
 * instance.
 */
package rtc.adapter;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

import app.brivirex.BrtcAdapter;
import app.brivirex.RtcEngineObserver;

import app.rtc.LogUtil;

import bjy.rtc.ErrorCode;
import bjy.rtc.PlayerStatus;
import bjy.rtc.RtcConstants;

import rtc.core.RtcEngine;
import rtc.core.RtcListener;
import rtc.core.RtcTypes;

import rtc.stats.SessionTokens;

import rtc.stats.NetworkStats;

public class BrtcEventHandler implements RtcListener {
	private static final String TAG = "bjyrtc-BRTCEventHandler";
	/**
	 * Stays null until setListener is called; most handlers check it and do nothing without it.
	 */
	private RtcEngineObserver listener = null;
	/**
	 * Adapter given to the constructor; it receives frame statistics and freeze-check toggles, and
	 * each use is guarded by a null check.
	 */
	private BrtcAdapter engine = null;
	/**
	 * Created only by setLocalUserId; onLocalAudioVolume and onScreenCaptureStopped set its active
	 * flag to true the first time they run with a listener.
	 */
	private PlayerStatus localPeer;
    /**
     * Keyed by the integer from SessionTokens.parseIntOrDefault; handleRemoteVideo looks entries
     * up by the id from computeStreamIdString instead. ConcurrentHashMap lets handlers read and
     * write it without external locking.
     */
    private ConcurrentHashMap<Integer, PlayerStatus> peers = new ConcurrentHashMap<Integer, PlayerStatus>();
	/**
	 * Set to true by onLatency when a listener is present and reset by onError; isInRoom reads it.
	 */
	private boolean inRoom = false;
	/**
	 * Set to null by onError after RtcEngine.destroy, which turns off the remote-video muting in
	 * onUserVoiceState.
	 */
	private RtcEngine cloud;

	public BrtcEventHandler(Context ctx, BrtcAdapter engine) {
		this.engine = engine;
		this.cloud = RtcEngine.getInstance(ctx);
		LogUtil.info(TAG, "Ctor, BRTC instance:" + this.cloud);
	}

	/**
	 * If Integer.valueOf throws on the computed stream id, the method logs and returns without
	 * notifying anyone. Otherwise onAudioLevel fires only when that id is already tracked, and
	 * nothing fires at all without a listener.
	 */
	public void handleRemoteVideo(String userId, int sessionType) {
		int peerId;
		try {
			peerId = Integer.valueOf(SessionTokens.computeStreamIdString(userId, sessionType));
		} catch (Exception e) {
			LogUtil.debug(TAG, "uid convert error!!!");
			e.printStackTrace();
			return;
		}
		if (this.listener != null) {
			this.listener.onStreamRemoved(sessionType, userId, null);
			LogUtil.info(TAG, "onRemoteVideoAvailable, uid=" + userId);
			this.listener.onSpeaking(userId, sessionType);
			if (this.peers.containsKey(peerId)) {
				this.listener.onAudioLevel(userId, sessionType);
			}
		}
	}

	/**
	 * Integer.valueOf throws on a non-numeric id and leaves the previous local status in place. A
	 * valid id replaces the status object.
	 */
	public void setLocalUserId(String userId) {
		LogUtil.info(TAG, "setLocalUserId: " + userId);
		this.localPeer = new PlayerStatus(Integer.valueOf(userId));
	}

	public void setListener(RtcEngineObserver listener) {
		this.listener = listener;
	}

	/**
	 * Each room lifecycle callback maps to one observer method: enter goes to onStop, exit to
	 * onClose and reconnecting to onStart.
	 */
	@Override
	public void onEnterRoom() {
		if(this.listener != null) {
			this.listener.onStop();
		}
	}

	@Override
	public void onExitRoom() {
		if(this.listener != null) {
			this.listener.onClose();
		}
	}

	@Override
	public void onReconnecting() {
		if(this.listener != null) {
			this.listener.onStart();
		}
	}

	@Override
	public void onReconnected() {
	}

	/**
	 * Works in two passes: each remote entry becomes a NetworkStats for the observer and the
	 * adapter, and each local entry becomes a MediaStats for the adapter and then the observer.
	 */
	@Override
	public void onNetworkStats(NetworkStats nws) {
		ArrayList<NetworkStats.LocalStats> streams = nws.localStats;

		for(NetworkStats.RemoteStreamStats user : nws.remoteStats) {
			final String uid = user.userId;
    		// An untracked uid gives a null peer: it still reaches onNetworkStats, but no frame
    		// listener is set for it.
    		PlayerStatus peer = this.peers.get(SessionTokens.parseIntOrDefault(uid));

			RtcEngineObserver.NetworkStats option = 
				new RtcEngineObserver.NetworkStats();
			option.userId = uid;
			option.videoFrameRateOutput = user.frameRate;
			option.frameHeight = user.height;
			option.videoBitrate = user.videoBitrate;
			option.videoLostRate = user.finalLoss;
			option.frameWidth = user.width;
			// Every remote entry is reported as the camera-master session, whatever its id.
			option.sessionType = RtcConstants.SessionType.BJY_SESSION_CAMERA_MASTER;
			option.audioBitrate = user.audioBitrate;

			if(null != this.listener) {
				this.listener.onNetworkStats(uid, option);
			}

			// The hidden flag comes from onRemoteVideoAvailable and the pinned flag from
			// onUserVoiceState.
			if(null != this.engine && null != peer) {
				this.engine.setRemoteFrameListener(uid, option, 
						peer.isHidden(), peer.isPinned());
			}
		}

		for(NetworkStats.LocalStats s : streams) {
			RtcEngineObserver.MediaStats stats = 
				new RtcEngineObserver.MediaStats();
			stats.sessionType = RtcConstants.SessionType.BJY_SESSION_CAMERA_MASTER;
			stats.audioBitrate = s.audioBitrate;
			stats.videoFrameRateSent = s.frameRate;
			stats.frameWidth = s.width;
			stats.videoBitrate = s.videoBitrate;
			stats.frameHeight = s.height;
			// rtt and upLoss belong to the whole report, so every local entry in one call gets the
			// same rtt, uplinkRtt and lossRate.
			stats.rtt = nws.rtt;
			stats.uplinkRtt = nws.rtt;
			stats.lossRate = nws.upLoss;

			if(null != this.engine) {
				this.engine.setLocalFrameListener(stats);
			}

			if(null != this.listener) {
				this.listener.onMediaStats(stats);
			}
		}
	}

	/**
	 * The level is used only in the log. This marks the local status active once; setLocalUserId
	 * must have run if a listener is set.
	 */
	@Override
	public void onLocalAudioVolume(int level) {
		LogUtil.debug(TAG, "onSendFirstLocalVideoFrame, uid=" + level);
		if (this.listener != null && this.localPeer.isActive() == false) {
            this.localPeer.setActive(true);
        }
	}

	/**
	 * The level is ignored. With a listener the entry is dropped and onUserLeft is reported;
	 * without one the map is left unchanged.
	 */
	@Override
	public void onRemoteAudioVolume(String uid, int level) {
	    final int peerId = SessionTokens.parseIntOrDefault(uid);
	    final String rid = SessionTokens.normalizeStreamIdValue(peerId);
		LogUtil.info(TAG, "onUserLeave, uid: " + peerId +
		 ", bjyUid: " + rid);

		int sessionType = SessionTokens.getSessionIndexById(peerId);
		if (this.listener != null) {
			this.peers.remove(Integer.valueOf(peerId));

            this.listener.onUserLeft(sessionType, rid);
        }
	}

	@Override
	public void onConnectionLost() {
	}

	@Override
	public void onScreenCaptureStopped() {
		LogUtil.debug(TAG, "onSendFirstLocalAudioFrame Success!");
        if(this.listener != null && this.localPeer.isActive() == false) {
            this.localPeer.setActive(true);
        }
	}

	@Override
	public void onCameraStarted() {
	}

	/**
	 * Width, height and rotation are not used. Unlike most handlers, this one calls the listener
	 * without a null check, so setListener must run before this callback arrives.
	 */
	@Override
	public void onRemoteVideoSize(String uid, int width, int height,
			int rotation) {
	    final int peerId = SessionTokens.parseIntOrDefault(uid);
        final int sessionType = SessionTokens.getSessionIndexById(peerId);
        final String rid = SessionTokens.normalizeStreamIdValue(peerId);

        // start video freeze check
        if(this.engine != null) {
            this.engine.enableFreezeCheck(true, String.valueOf(peerId));
        }

        LogUtil.info(TAG, "onFirstVideoFrameRendered, uid=" + peerId);
		this.listener.onAudioLevel(rid, sessionType);
	}

	@Override
	public void onFirstVideoFrame(final String streamId,
			int streamType, int width, int height) {
	}

	@Override
	public void onRecvCustomCmdMsg(String userId, int cmdId, int seq,
			byte[] msg) {
	}

	@Override
	public void onRecvSEIMsg(String userId, byte[] msg) {
	}

	@Override
	public void onRemoteAudioAvailable(String userId, boolean available) {
		
	}

	/**
	 * The entry is created on demand so that flags set by the audio handler survive. Example:
	 * video turns off while audio is pinned, so the user stays tracked and no leave is reported; a
	 * later audio-off in onUserVoiceState then sees hidden false and reports the leave.
	 */
	@Override
	public void onRemoteVideoAvailable(String userId, boolean available) {
		final int peerId = SessionTokens.parseIntOrDefault(userId);
		final int sessionType = SessionTokens.getSessionIndexById(peerId);
		final String rid = SessionTokens.normalizeStreamIdValue(peerId);
		PlayerStatus peer = null;

		if (this.peers.containsKey(peerId)) {
		    peer = this.peers.get(peerId);
        } else {
		    peer = new PlayerStatus(peerId);
		    this.peers.put(peerId, peer);
        }
        if (peer != null) {
            peer.setHidden(available);
        }

		LogUtil.debug(TAG, "onUserVideoAvailable(uid:" + rid + ", sessType: " + sessionType + 
		        ", available: " + available + "), current peers count: " + this.peers.size());

		// The freeze check is turned off even when no listener is set.
		if(!available) {
            if(this.engine != null) {
                this.engine.enableFreezeCheck(false, rid);
            }
		}

		if(this.listener != null) {
			if (available) {
                LogUtil.debug(TAG, "[callback] onPublishResult, uid=" + rid + ", sessType=" + sessionType + ", " +
                        "from onUserVideoAvailable");
                // The active flag makes publish fire once; repeated available=true events for an
                // active entry send nothing.
                if (peer != null && peer.isActive() == false) {
                    peer.setActive(true);
                    this.listener.onPublishResult(sessionType, rid);
                }
            } else {
                LogUtil.debug(TAG, "[callback] onUnpublishResult, uid=" + rid + ", sessType=" + sessionType + ", " +
                        "from onUserVideoAvailable");
                // The leave is reported only when audio is also off (not pinned). Removing the
                // entry lets a later availability event start fresh and publish again.
                if (peer != null && peer.isPinned() == false && peer.isActive() == true) {
                    peer.setActive(false);
                    this.peers.remove(peerId);
					this.listener.onUserLeft(sessionType, rid);
				}
            }
		}
	}

	@Override
	public void onUserQuality(String userId, RtcTypes.ConnectionState state) {
	    if (this.listener != null) {
            final int peerId = SessionTokens.parseIntOrDefault(userId);
            final String rid = SessionTokens.normalizeStreamIdValue(peerId);
            final int sessionType = SessionTokens.getSessionIndexById(peerId);

            RtcConstants.ConnectionState s = RtcConstants.ConnectionState.INITED;
            // Any engine state without a case, such as one added later, is reported as INITED.
            switch (state) {
                case Connecting:
                    s = RtcConstants.ConnectionState.CONNECTING;
                    break;
                case Disconnected:
                    s = RtcConstants.ConnectionState.DISCONNECTED;
                    break;
                case Closed:
                    s = RtcConstants.ConnectionState.CLOSED;
                    break;
                case Connected:
                    s = RtcConstants.ConnectionState.CONNECTED;
                    break;
                case Failed:
                    s = RtcConstants.ConnectionState.FAILED;
                    break;
                default:
                    break;
            }
            this.listener.onStateChanged(sessionType, rid, s);
        }
        LogUtil.info(TAG, "onStreamConnectionChange userId: " + userId + " state: " + state);
	}

	@Override
	public void onCustomEvent(int errno, String errMsg, Bundle extra) {
	    LogUtil.info(TAG, "onError: " + errno + ", errMsg=" + errMsg);
	    if (null != this.listener) {
            this.listener.onResult(new ErrorCode(errno, errMsg));
        }
	}

	/**
	 * The raw warning code goes to the observer's onError.
	 */
	@Override
	public void onWarning(int warning) {
        if (null != this.listener) {
            this.listener.onError(warning);
        }
	}

	/**
	 * The reason is only logged and the observer is not told. The cloud null check means
	 * RtcEngine.destroy runs at most once for this handler.
	 */
	@Override
	public void onError(int reason) {
		// destroy the cloud engine
	    LogUtil.info(TAG, "onLeaveRoom, reason: " + reason);

		if (this.peers != null) {
            this.peers.clear();
        }
        if (this.cloud != null) {
            RtcEngine.destroy();
            this.cloud = null;
        }
        this.inRoom = false;
	}

	/**
	 * Only ids not yet in the map get an entry and an onPublishResult; ids already tracked are
	 * ignored. The active flag is not changed here.
	 */
	@Override
	public void onUserExit(String userId) {
		final int peerId = SessionTokens.parseIntOrDefault(userId);
	    PlayerStatus player = null;

        if (this.peers != null) {
            if (!this.peers.containsKey(peerId)) {
                player = new PlayerStatus(peerId);
                this.peers.put(peerId, player);

                LogUtil.info(TAG, "onUserJoined, uid= " + peerId + ", current peers count:" + this.peers.size());

                if (this.listener != null) {
                    final String uid = SessionTokens.normalizeStreamIdValue(peerId);
                    final int sessionType = SessionTokens.getSessionIndexById(peerId);

                    LogUtil.debug(TAG, "[callback] onPublishResult, uid=" + uid + ", sessType=" + sessionType + ", " +
                            "from onUserJoined");
                    this.listener.onPublishResult(sessionType, uid);
                }
            }
        }
	}

	@Override
	public void onUserEnter(String userId) {
		if (this.listener == null) {
			return;
		}

        final int peerId = SessionTokens.parseIntOrDefault(userId);

		PlayerStatus player = null;
		if (this.peers.containsKey(peerId)) {
            player = this.peers.get(peerId);
        } else {
            player = new PlayerStatus(peerId);
            this.peers.put(peerId, player);
        }

		final String uid = SessionTokens.normalizeStreamIdValue(peerId);
		final int sessionType = SessionTokens.getSessionIndexById(peerId);

		LogUtil.debug(TAG, "[callback] onRemoteAudioAvailable, uid=" + uid +
                ", sessType=" + sessionType + ", from onFirstRemoteAudioFrame");
		player.setConnected(true);
	}

	@Override
	public void onLatency(long rtt) {
		if (this.listener != null) {
			String msg = "onEnterRoom, roomId: " + rtt;
			LogUtil.info(TAG, msg);
			this.listener.onNetworkQuality(0);

			this.inRoom = true;
		}
	}

	@Override
	public void onUserVolumes(ArrayList<RtcTypes.KeyValuePair> speakers, int totalLevel) {
	}

	/**
	 * id combines the normalized uid with its session index and is used only to mute that remote
	 * video. on=true publishes once and then sends onStreamState on every call; on=false reports a
	 * leave only if video is also not hidden.
	 */
	@Override
	public void onUserVoiceState(String userId, boolean on) {
	    final int peerId = SessionTokens.parseIntOrDefault(userId);
		final int sessionType = SessionTokens.getSessionIndexById(peerId);
		final String uid = SessionTokens.normalizeStreamIdValue(peerId);
		final String id = SessionTokens.computeStreamIdString(uid, sessionType);
        PlayerStatus player = null;
		if (this.peers.containsKey(peerId)) {
            player = this.peers.get(peerId);
        } else {
		    player = new PlayerStatus(peerId);
		    this.peers.put(peerId, player);
        }
		if (player != null) {
            player.setPinned(on);
        }

        LogUtil.debug(TAG, "onUserAudioAvailable(uid:" + uid + ", sessType: " + sessionType +
				", available: " + on + "), current peers count: " + this.peers.size());

        if(!on) {
            if(this.engine != null) {
                this.engine.enableFreezeCheck(false, uid);
            }
        }

        if(this.listener != null) {
            if (on) {
                if (player != null && player.isActive() == false) {
                    player.setActive(true);
                    this.listener.onPublishResult(sessionType, uid);
                }
                this.listener.onStreamState(String.valueOf(peerId), sessionType);
            } else {
                if (player != null && player.isActive() == true && player.isHidden() == false) {
                    player.setActive(false);
                    this.peers.remove(peerId);
                    this.listener.onUserLeft(sessionType, uid);
                }
            }
        }

        // This runs with or without a listener. Muting happens only for the BRTC_TRTC engine type,
        // and stops after onError has nulled cloud.
        if (null != this.engine && null != this.cloud) {
            final RtcConstants.EngineType engineType = this.engine.getEngineType();
            if (engineType == RtcConstants.EngineType.BJY_ENGINE_TYPE_BRTC_TRTC) {
                this.cloud.muteRemoteVideoStream(id, !on);
            }
        }

	}

	public boolean isInRoom() {
		return this.inRoom;
	}
}
