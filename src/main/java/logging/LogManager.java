package logging;

import com.baijiayun.Logging;

/**
 * The native log output of the WebRTC stack used by the SFU client.
 */
public class LogManager {

    private LogManager() {
    }

    /**
     * Removes the log sink injected into the native stack, once the peer connection factory is
     * gone.
     */
    public static void release() {
        Logging.c();
    }
}
