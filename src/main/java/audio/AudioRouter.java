package audio;

import java.util.Set;

/**
 * Where call audio can be played.
 */
public class AudioRouter {

    private AudioRouter() {
    }

    public enum Route {
        SPEAKER_PHONE,
        WIRED_HEADSET,
        EARPIECE,
        BLUETOOTH,
        NONE
    }

    /**
     * Told when the route in use or the available routes change.
     */
    public interface RouteListener {
        void onRouteChange(Route current, Set<Route> available);
    }
}
