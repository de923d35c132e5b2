package player.listener;

/**
 * PlayerEventListener gives empty bodies for every method here except onStreamStopped.
 */
public interface PlayerListener {
    void onStreamChanged(String tag);

    void onStreamStarted(String msg);

    void onVideoChanged(String tag);

    void onStreamStopped(String msg);

    void onStateChanged(String path, boolean forAsync);
}
