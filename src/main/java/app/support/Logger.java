/*
 * Thin wrapper over android.util.Log with one global switch: every method returns without logging
 * while ENABLED is false. Because TAG_PREFIX is the constant null, each call logs under the
 * caller's own tag.
 */
package app.support;

import android.util.Log;

public class Logger {
    /**
     * Shared by all callers, changed only through setEnabled, and on by default.
     */
    private static boolean ENABLED = true;

    public static final String TAG_PREFIX = null;

    public static void debug(String tag, String msg) {
        if (ENABLED) {
            Log.d(TAG_PREFIX != null ? TAG_PREFIX : tag, msg);
        }
    }

    /**
     * Logs only the exception's toString, with no stack trace; errorWithException passes the
     * exception so the trace is logged.
     */
    public static void errorException(String tag, Exception e) {
        if (ENABLED) {
            Log.e(TAG_PREFIX != null ? TAG_PREFIX : tag, e.toString());
        }
    }

    public static void error(String tag, String msg) {
        if (ENABLED) {
            Log.e(TAG_PREFIX != null ? TAG_PREFIX : tag, msg);
        }
    }

    public static void errorWithException(String tag, String msg, Exception e) {
        if (ENABLED) {
            Log.e(TAG_PREFIX != null ? TAG_PREFIX : tag, msg, e);
        }
    }

    public static void errorWithThrowable(String tag, String msg, Throwable e) {
        if (ENABLED) {
            Log.e(TAG_PREFIX != null ? TAG_PREFIX : tag, msg, e);
        }
    }

    public static void info(String tag, String msg) {
        if (ENABLED) {
            Log.i(TAG_PREFIX != null ? TAG_PREFIX : tag, msg);
        }
    }

    public static void setEnabled(boolean flag) {
        ENABLED = flag;
    }

    public static void verbose(String tag, String msg) {
        if (ENABLED) {
            Log.v(TAG_PREFIX != null ? TAG_PREFIX : tag, msg);
        }
    }

    public static void warn(String tag, String msg) {
        if (ENABLED) {
            Log.w(TAG_PREFIX != null ? TAG_PREFIX : tag, msg);
        }
    }

    /**
     * Log.wtf reports a condition that should never happen; depending on system settings it can
     * end the process.
     */
    public static void wtf(String tag, String msg) {
        if (ENABLED) {
            Log.wtf(TAG_PREFIX != null ? TAG_PREFIX : tag, msg);
        }
    }
}
