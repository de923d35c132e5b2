/*
 * Holds one media stream with at most one audio and one video track, plus the VideoPlayer that
 * renders it, for a LivePlayer. Renderer and audio-enable changes are queued on the player's
 * executor and are dropped once the player is closed. Reads and setVideoEnabled run on the
 * caller's thread instead. The hasStream flag gates the track getters and toggles. Subclasses
 * assign the track fields, and release drops them.
 */
package rtc.stream;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

import app.rtc.LogUtil;
import app.rtc.subscriber.RtcPeer;

import com.baijiayun.AudioTrack;
import com.baijiayun.MediaStream;
import com.baijiayun.VideoTrack;

import java.util.UUID;

import live.player2.LivePlayer;
import live.player2.VideoPlayer;
import rtc.stats.SessionTokens;

public abstract class AbstractStream {

  private static final String LOG_TAG = "acmertc-AbstractStream";

  public LivePlayer livePlayer;
  private String label;

  /**
   * Replaced in the constructor with a random UUID, so each instance logs under its own id.
   */
  private String streamId = "";
  private SessionTokens.SessionType sessionType = SessionTokens.SessionType.BJY_SESSION_TYPE_INITIAL;
  /**
   * True only when the constructor got a non-null stream or setHasStream set it; while false, the
   * track getters return null and the track toggles do nothing.
   */
  private boolean hasStream = false;
  private RtcPeer peerConnection;

  public AudioTrack audioTrack;
  /**
   * Cached audio state: updateAudioEnabledState stores the track's current value here, and
   * revertAudioEnabled applies it again.
   */
  public boolean audioEnabled = true;
  public MediaStream mediaStream;
  public VideoPlayer videoRenderer;
  public VideoTrack videoTrack;

  public interface BitmapCallback {
    void onBitmap(Bitmap bmp);
  }

  public enum StreamState {
    INIT,
    CREATING,
    CREATED,
    CLOSED
  }

  public AbstractStream(LivePlayer player, MediaStream stream) {
    streamId = UUID.randomUUID().toString();

    livePlayer = player;
    if (stream != null) {
      mediaStream = stream;
      hasStream = true;
    }

    LogUtil.verbose(LOG_TAG, "AbstractStream [" + streamId + "] ctor done.");
  }

  /**
   * Runs on the player's executor and does nothing unless hasStream is set and an audio track
   * exists; any exception from the track is printed rather than thrown.
   */
  private void applyAudioEnabled(boolean enabled) {
    if (hasStream && audioTrack != null) {
      try {
        LogUtil.verbose(LOG_TAG, "## setAudioEnabled: [" + enabled + "][" + label + "][" + sessionType + "]");
        audioTrack.i(enabled);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * The old renderer is released before the new one is stored, so the new one is kept even when
   * the disposed-peer check returns early, and a later releaseVideoRenderer still finds it.
   */
  private void applyVideoRenderer(VideoPlayer videoRender, boolean forceUpdate) {
    releaseVideoRenderer();
    videoRenderer = videoRender;

    // forceUpdate skips this check, and with no peer set the check passes as well.
    if (!forceUpdate && peerConnection != null && peerConnection.getState() == RtcPeer.PeerState.DISPOSED) {
      LogUtil.warn(LOG_TAG, "Peerconnection has been disposed, discard update video renderer");
      return;
    }

    // The sink is attached only when the stream is ready, a video track exists and videoTrack.g()
    // returns true.
    if (videoRenderer != null && hasVideo() && videoTrack.g()) {
      LogUtil.info(LOG_TAG, "### addSink for VideoPlayer: " + videoRenderer);
      videoTrack.k(videoRenderer);
    }
  }

  public void updateVideoRenderer(VideoPlayer videoRender, boolean forceUpdate) {
    LogUtil.info(LOG_TAG, "updateVideoRenderer, forceUpdate:" + forceUpdate + ", videoRender:" + videoRender);
    if (livePlayer.isClosed()) {
      LogUtil.info(LOG_TAG, "Live player is disposing, ignore upDateVideoRenderer." + videoRender);
      return;
    }

    livePlayer.getExecutor().execute(() -> applyVideoRenderer(videoRender, forceUpdate));
  }

  /**
   * Each reference is nulled after its call, so a second call finds nothing to do; the video
   * renderer is left untouched here.
   */
  public void release() {
    if (videoTrack != null) {
      videoTrack.c();
      videoTrack = null;
    }
    if (audioTrack != null) {
      audioTrack.c();
      audioTrack = null;
    }
    if (mediaStream != null) {
      mediaStream.g();
      mediaStream = null;
    }
  }

  @Nullable
  public AudioTrack getAudioTrack() {
    // Returns null while hasStream is false, even if audioTrack is set.
    if (hasStream) {
      return audioTrack;
    }
    return null;
  }

  public String getStreamId() {
    return streamId;
  }

  @Nullable
  public MediaStream getMediaStream() {
    return mediaStream;
  }

  public boolean isAudioEnabled() {
    return audioEnabled;
  }

  public String getLabel() {
    return label;
  }

  @Nullable
  public VideoTrack getVideoTrack() {
    if (hasStream) {
      return videoTrack;
    }
    return null;
  }

  /**
   * Needs a non-null mediaStream as well as hasStream, so a stream whose mediaStream was cleared
   * reports no audio.
   */
  public boolean hasAudio() {
    return (isStreamReady() && audioTrack != null);
  }

  public boolean hasVideo() {
    return (isStreamReady() && videoTrack != null);
  }

  public boolean isAudioTrackEnabled() {
    if (hasStream && audioTrack != null) {
      return audioTrack.d();
    } else {
      return false;
    }
  }

  public boolean isStreamReady() {
    return (hasStream && mediaStream != null);
  }

  public boolean isVideoTrackEnabled() {
    if (hasStream && videoTrack != null) {
      return videoTrack.d();
    } else {
      return false;
    }
  }

  /**
   * The renderer is handed to the video track only while one exists, then the field is cleared so
   * applyVideoRenderer can store the next one.
   */
  public void releaseVideoRenderer() {
    if (videoRenderer != null) {
      LogUtil.verbose(LOG_TAG, "---=== Release video renderer: " + videoRenderer);

      if (videoTrack != null) {
        videoTrack.m(videoRenderer);
      }
      videoRenderer.getDateFormat();
      videoRenderer = null;
    }
  }

  /**
   * Example: updateAudioEnabledState reads false, the track is later switched on, and this call
   * queues applyAudioEnabled(false) to restore the saved state.
   */
  public void revertAudioEnabled() {
    LogUtil.verbose(LOG_TAG, "revert current audio enabled state: " + audioEnabled + ", [" + label + "][" + sessionType + "]");
    setAudioEnabled(audioEnabled);
  }

  /**
   * With no renderer the callback is never called.
   */
  public void captureFrame(BitmapCallback bmpCallback) {
    if (videoRenderer == null) {
      return;
    }

    videoRenderer.snapshot(bmpCallback);
  }

  /**
   * Ignored once the player is closed; otherwise the change is applied later on the player's
   * executor.
   */
  public void setAudioEnabled(boolean enabled) {
    if (livePlayer.isClosed()) {
      LogUtil.info(LOG_TAG, "Live player is disposing, ignore upDateVideoRenderer.");
      return;
    }
    livePlayer.getExecutor().execute(() -> applyAudioEnabled(enabled));
  }

  public void setHasStream(boolean has_stream) {
    hasStream = has_stream;
  }

  public void setPeerConnection(RtcPeer _peer_connection) {
    peerConnection = _peer_connection;
  }

  public void setSessionType(SessionTokens.SessionType type) {
    sessionType = type;
  }

  public void setLabel(String label) {
    this.label = label;
  }

  /**
   * Unlike setAudioEnabled this runs on the caller's thread, and it does nothing unless hasStream
   * is set and a video track exists.
   */
  public void setVideoEnabled(boolean enabled) {
    if (hasStream && videoTrack != null) {
      try {
        LogUtil.verbose(LOG_TAG, "## setVideoEnabled: [" + enabled + "][" + label + "][" + sessionType + "]");
        videoTrack.i(enabled);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  public void updateAudioEnabledState() {
    // isAudioTrackEnabled gives false when there is no stream or audio track, so that value is
    // what gets cached then.
    audioEnabled = isAudioTrackEnabled();
    LogUtil.verbose(LOG_TAG, "update current audio enabled state: " + audioEnabled + ", [" + label + "][" + sessionType + "]");
  }
}
