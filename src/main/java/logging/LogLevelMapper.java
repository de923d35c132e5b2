package logging;

import rtc.core.RtcTypes;

/**
 * Maps the numeric log levels of the configuration to the engine's levels.
 */
public class LogLevelMapper {

    /**
     * 0 verbose up to 6 none; values outside that range give none.
     */
    public static RtcTypes.LogLevel fromInt(int level) {
        for (RtcTypes.LogLevel value : RtcTypes.LogLevel.values()) {
            if (value.getValue() == level) {
                return value;
            }
        }
        return RtcTypes.LogLevel.BRTCLogLevelNone;
    }
}
