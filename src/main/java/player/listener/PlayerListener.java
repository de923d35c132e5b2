package player.listener;

/**
 * PlayerEventListener gives empty bodies for every method here except onClose.
 */
public interface PlayerListener {
    void onAttach(String tag);

    void onOpen(String msg);

    void onDetach(String tag);

    void onClose(String msg);

    void onRename(String path, boolean forAsync);
}
