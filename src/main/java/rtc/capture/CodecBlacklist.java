package rtc.capture;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Device models whose hardware video encoder must not be used; the engine fills it from the
 * server settings and the encoder factory reads it.
 */
public class CodecBlacklist {
    public static final List<String> blacklist = new CopyOnWriteArrayList<>();
}
