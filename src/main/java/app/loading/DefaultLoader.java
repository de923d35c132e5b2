package app.loading;

import app.client.RoomClient;
import app.loader.LoaderSource;
import app.media.player.PlayerController;

import java.util.List;

import playback.Player;
import signal.Signal;

/**
 * The playback room server fed by a PlayerController: it listens to the controller, and hands
 * each seek's state and each step's signals and chat messages on to RoomClient.
 */
public class DefaultLoader extends RoomClient implements LoaderSource {

    private final PlayerController controller;

    public DefaultLoader(PlayerController controller) {
        this.controller = controller;
        controller.setListener(this);
    }

    @Override
    public PlayerController getController() {
        return controller;
    }

    /**
     * The whole state at a position; the position is that of the last signal handed on.
     */
    @Override
    public void onItemsChanged(PlayerController player, List<? extends Signal> signals) {
        int position = 0;
        for (Signal signal : signals) {
            position = Math.max(position, signal.offsetTimestamp);
        }
        handleState(position, signals);
    }

    /**
     * Room signals (Player.EVENT_SIGNAL) and chat messages (Player.EVENT_MESSAGE) of one step.
     */
    @Override
    public void onEvent(PlayerController player, List<? extends Signal> signals, String eventType) {
        if (Player.EVENT_SIGNAL.equals(eventType) || Player.EVENT_MESSAGE.equals(eventType)) {
            handleSignals(signals);
        }
    }
}
