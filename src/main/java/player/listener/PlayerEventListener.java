package player.listener;

/**
 * Subclasses must implement onStreamStopped plus the three abstract methods; the other callbacks default
 * to no-ops.
 */
public abstract class PlayerEventListener implements PlayerListener {
    public abstract void onProgressUpdate(String msg, int position);

    public abstract void onError(String msg);

    public abstract void onComplete(String msg);

    @Override
    public void onStreamChanged(String tag) {

    }

    @Override
    public void onStateChanged(String path, boolean forAsync) {

    }

    @Override
    public void onVideoChanged(String tag) {

    }

    @Override
    public void onStreamStarted(String msg) {

    }
}
