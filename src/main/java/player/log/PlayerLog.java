/*
 * Routes player log lines to Android's Log behind one static switch, so all of them can be
 * silenced in one place. Each method returns at once while enabled is false, which is the default;
 * otherwise it writes at verbose, debug, warn or error level, under TAG or under a caller-given
 * tag for the Tag variants.
 */
package player.log;

import android.util.Log;

public class PlayerLog {
    /**
     * Static and mutable, so one assignment turns logging on or off for all callers.
     */
    public static boolean enabled = false;
    public final static String TAG = "bjyplayer";

    public static void verbose(String info) {
        if (!enabled) {
            return;
        }
        Log.v(TAG, info);
    }

    public static void verboseTag(String tag, String info) {
        if (!enabled) {
            return;
        }
        Log.v(tag, info);
    }

    /**
     * A debug line under TAG, same as debug.
     */
    public static void log(String info) {
        debug(info);
    }

    public static void debug(String info) {
        if (!enabled) {
            return;
        }
        Log.d(TAG, info);
    }

    public static void debugTag(String tag, String info) {
        if (!enabled) {
            return;
        }
        Log.d(tag, info);
    }

    public static void warn(String info) {
        if (!enabled) {
            return;
        }
        Log.w(TAG, info);
    }

    public static void warnTag(String tag, String info) {
        if (!enabled) {
            return;
        }
        Log.w(tag, info);
    }

    public static void error(String info) {
        if (!enabled) {
            return;
        }
        Log.e(TAG, info);
    }

    public static void errorTag(String tag, String info) {
        if (!enabled) {
            return;
        }
        Log.e(tag, info);
    }
}
