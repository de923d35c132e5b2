package rtc.util;

import com.baijiayun.Logging;

import rtc.core.RtcTypes;

/**
 * Conversions between the engine's log levels and those of the native log and of LogUtil.
 */
public class EngineLogLevels {

    /**
     * The LogUtil level (android.util.Log values, 2 verbose to 6 error; 8 none) of an engine level.
     */
    public static int toNativeLevel(RtcTypes.LogLevel level) {
        switch (level) {
            case BRTCLogLevelVerbose:
                return 2;
            case BRTCLogLevelDebug:
                return 3;
            case BRTCLogLevelInfo:
                return 4;
            case BRTCLogLevelWarn:
                return 5;
            case BRTCLogLevelError:
            case BRTCLogLevelFatal:
                return 6;
            default:
                return 8;
        }
    }

    /**
     * Whether a native line of the given severity passes the engine level.
     */
    public static boolean shouldLog(RtcTypes.LogLevel level, Logging.b_2 severity) {
        RtcTypes.LogLevel lineLevel;
        switch (severity) {
            case LS_VERBOSE:
                lineLevel = RtcTypes.LogLevel.BRTCLogLevelVerbose;
                break;
            case LS_INFO:
                lineLevel = RtcTypes.LogLevel.BRTCLogLevelInfo;
                break;
            case LS_WARNING:
                lineLevel = RtcTypes.LogLevel.BRTCLogLevelWarn;
                break;
            case LS_ERROR:
                lineLevel = RtcTypes.LogLevel.BRTCLogLevelError;
                break;
            default:
                return false;
        }
        return level.isEnabledFor(lineLevel);
    }
}
