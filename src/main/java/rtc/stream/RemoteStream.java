package rtc.stream;

import com.baijiayun.MediaStream;

import live.player2.LivePlayer;

public class RemoteStream extends AbstractStream {

  private RemoteStreamCallback remoteListener;

  private boolean tracksReady;

  /**
   * Tracks are assigned on the player's executor, so they are null right after construction.
   * setListener is queued on the same executor and delivers onStreamReady itself if the tracks
   * were already assigned by then.
   */
  public RemoteStream(LivePlayer player, MediaStream stream) {
    super(player, stream);

    if (livePlayer != null) {
      livePlayer.getExecutor().execute(() -> onTracksAvailable());
    }
  }

  private void onTracksAvailable() {
    // Only the first element of each list is used. An empty list leaves that track null.
    if (!mediaStream.b.isEmpty()) {
      videoTrack = mediaStream.b.get(0);
    }
    if (!mediaStream.a.isEmpty()) {
      audioTrack = mediaStream.a.get(0);
    }

    tracksReady = true;
    if (remoteListener != null) {
      remoteListener.onStreamReady(this);
    }
  }

  public void setListener(RemoteStreamCallback listener) {
    livePlayer.getExecutor().execute(new Runnable() {
      @Override
      public void run() {
        remoteListener = listener;
        if (tracksReady && remoteListener != null) {
          remoteListener.onStreamReady(RemoteStream.this);
        }
      }
    });
  }

}
