package player.listener;

/**
 * Subclasses must implement onClose plus the three abstract methods; the other callbacks default
 * to no-ops.
 */
public abstract class PlayerEventListener implements PlayerListener {
    public abstract void onProgressUpdate(String msg, int position);

    public abstract void onError(String msg);

    public abstract void onComplete(String msg);

    @Override
    public void onAttach(String tag) {

    }

    @Override
    public void onRename(String path, boolean forAsync) {

    }

    @Override
    public void onDetach(String tag) {

    }

    @Override
    public void onOpen(String msg) {

    }
}
