package rtc.stream;

import com.baijiayun.MediaStream;

import live.player2.LivePlayer;

public class RemoteStream extends AbstractStream {

  private RemoteStreamCallback remoteListener;

  /**
   * Tracks are assigned on the player's executor, so they are null right after construction.
   * setListener is queued on the same executor, so onStreamReady reaches the listener only if that
   * task runs first.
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

    if (remoteListener != null) {
      remoteListener.onStreamReady(this);
    }
  }

  public void setListener(RemoteStreamCallback listener) {
    livePlayer.getExecutor().execute(new Runnable() {
      @Override
      public void run() {
        remoteListener = listener;
      }
    });
  }

}
