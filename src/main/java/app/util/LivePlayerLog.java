/*
 * Debug logging facade over the orhanobut Logger library, gated by the static debugEnabled flag.
 * The static block installs one Android adapter with a pretty format that shows thread info and
 * ten stack frames. That adapter's isLoggable also returns debugEnabled, so it prints nothing
 * while the flag is false, even for direct Logger calls. Each method picks a level, from verbose
 * through wtf, and methods without a tag parameter log under LivePlayerCore.
 */
package app.util;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.PrettyFormatStrategy;
import com.orhanobut.logger.Logger;

public class LivePlayerLog {

    /**
     * Off by default, so nothing is logged until a caller sets it to true; it is read on every
     * call, so a change takes effect immediately.
     */
    public static boolean debugEnabled = false;
    private static final String TAG = "LivePlayerCore";

    static {
        PrettyFormatStrategy config = PrettyFormatStrategy.newBuilder()
                .showThreadInfo(true)
                .methodCount(10)
                .tag("examplecorp")
                .build();
        Logger.addLogAdapter(new AndroidLogAdapter(config) {
            @Override
            public boolean isLoggable(int logLevel, @Nullable String tag) {
                return debugEnabled;
            }
        });
    }

    /**
     * Logger.t sets the tag only for the log call chained after it, so each message carries its
     * own tag.
     */
    public static void logMessageWithTag(String tag, String message) {
        if (debugEnabled) {
            // A null or empty tag falls back to LivePlayerCore; logInfoWithTag and logErrorWithTag
            // skip this step and pass the tag as given.
            tag = TextUtils.isEmpty(tag) ? TAG : tag;
            Logger.t(tag)
                    .d(message);
        }
    }

    /**
     * A debug line under the given tag, like logMessageWithTag.
     */
    public static void debug(String tag, String message) {
        logMessageWithTag(tag, message);
    }

    public static void logMessage(String message) {
        if (debugEnabled) {
            Logger.t(TAG)
                    .d(message);
        }
    }

    public static void logInfo(String message) {
        if (debugEnabled) {
            Logger.t(TAG)
                    .i(message);
        }
    }

    public static void logInfoWithTag(String tag, String message) {
        if (debugEnabled) {
            Logger.t(tag)
                    .i(message);
        }
    }

    public static void logText(String message) {
        if (debugEnabled) {
            Logger.t(TAG)
                    .v(message);
        }
    }

    public static void logTextWithTag(String tag, String message) {
        if (debugEnabled) {
            tag = TextUtils.isEmpty(tag) ? TAG : tag;
            Logger.t(tag)
                    .v(message);
        }
    }

    public static void logException(Exception exception) {
        if (debugEnabled) {
            // Passes the message and the exception itself, so its stack trace is logged.
            Logger.log(Logger.VERBOSE, TAG, exception.getMessage(), exception);
        }
    }

    public static void logTextWithException(String message, Exception exception) {
        if (debugEnabled) {
            Logger.t(TAG)
                    .v(message, exception);
        }
    }

    public static void logError(String errorMessage) {
        if (debugEnabled) {
            Logger.t(TAG)
                    .e(errorMessage);
        }
    }

    public static void logErrorWithTag(String tag, String errorMessage) {
        if (debugEnabled) {
            Logger.t(tag)
                    .e(errorMessage);
        }
    }

    public static void logWarning(String message) {
        if (debugEnabled) {
            Logger.t(TAG)
                    .w(message);
        }

    }

    public static void logFatal(String message) {
        if (debugEnabled) {
            Logger.t(TAG)
                    .wtf(message);
        }

    }
}
