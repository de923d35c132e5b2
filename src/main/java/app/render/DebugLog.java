/*
 * Routes log calls to android.util.Log behind one static on/off switch. Every logging method
 * returns at once while logging is off; otherwise it writes to Log at its level and then calls
 * writeRemote. Any Error or Exception thrown while logging is caught and handed to printError, so
 * a logging call does not pass failures back to its caller. enableLog sets the switch, calls a
 * static player method, then passes a native level chosen from the switch. setTag changes the tag
 * used by the overloads that take no tag.
 */
package app.render;

import android.util.Log;

import com.baijiayun.player.BJYInternalMediaPlayer;

import java.lang.reflect.Method;

public class DebugLog {
    /**
     * Used by the overloads without a tag argument and by setNativeLevel's own messages.
     */
    private static String TAG = "DLog";
    /**
     * Logging stays off until setEnabled or enableLog turns it on.
     */
    private static boolean s_isOpen = false;
    private static Method s_method;
    private static Method s_sysLogMethod;

    public static boolean isEnabled() {
        return s_isOpen;
    }

    public static void debug(String arg) {
        // Assigning isEnabled() back to the same field leaves it unchanged, so this check reads
        // the current switch.
        s_isOpen = isEnabled();
        if (s_isOpen) {
            try {
                Log.d(TAG, arg);
                // Runs after Log.d, so a failure here is reported by printError after the local
                // line has already been written.
                writeRemote(TAG, arg);
                return;
            } catch (Error e) {
                printError(e);
                return;
            } catch (Exception e2) {
                printError(e2);
                return;
            }
        }
        return;
    }

    /**
     * A null message is dropped here, while the one-argument overloads pass their argument to Log
     * without a null check.
     */
    public static void debug(String tag, String arg) {
        s_isOpen = isEnabled();
        if (!s_isOpen) {
            return;
        }//do this BEFORE calling log.d() by default no log

        if (arg != null) {
            try {
                Log.d(tag, arg);
                writeRemote(tag, arg);
            } catch (Error e) {
                printError(e);
            } catch (Exception e2) {
                printError(e2);
            }
        }
    }

    public static void error(String arg) {
        s_isOpen = isEnabled();
        if (s_isOpen) {
            try {
                Log.e(TAG, arg);
                writeRemote(TAG, arg);
                return;
            } catch (Error e) {
                printError(e);
                return;
            } catch (Exception e2) {
                printError(e2);
                return;
            }
        }
        return;
    }

    public static void error(String tag, String arg) {
        s_isOpen = isEnabled();
        if (!s_isOpen) {
            return;
        }//do this BEFORE calling log.d() by default no log

        if (arg != null) {
            try {
                Log.e(tag, arg);
                writeRemote(tag, arg);
            } catch (Error e) {
                printError(e);
            } catch (Exception e2) {
                printError(e2);
            }
        }
    }

    /**
     * Passes the throwable to both Log.e and writeRemoteError; a null tr is passed on unchanged.
     */
    public static void error(String tag, String arg, Throwable tr) {
        s_isOpen = isEnabled();
        if (!s_isOpen) {
            return;
        }//do this BEFORE calling log.d() by default no log

        if (arg != null) {
            try {
                Log.e(tag, arg, tr);
                writeRemoteError(tag, arg, tr);
            } catch (Error e) {
                printError(e);
            } catch (Exception e2) {
                printError(e2);
            }
        }
    }

    public static String getTag() {
        return TAG;
    }

    public static void info(String arg) {
        s_isOpen = isEnabled();
        if (s_isOpen) {
            try {
                Log.i(TAG, arg);
                writeRemote(TAG, arg);
                return;
            } catch (Error e) {
                printError(e);
                return;
            } catch (Exception e2) {
                printError(e2);
                return;
            }
        }
        return;
    }

    public static void info(String tag, Object arg) {
        s_isOpen = isEnabled();
        if (!s_isOpen) {
            return;
        }//do this BEFORE calling log.d() by default no log

        if (arg != null) {
            try {
                // Concatenation calls the object's toString here, and arg.toString() calls it
                // again for the remote write, so toString runs twice per call.
                Log.i(tag, "" + arg);
                writeRemote(tag, arg.toString());
            } catch (Error e) {
                printError(e);
            } catch (Exception e2) {
                printError(e2);
            }
        }
    }

    public static void info(String tag, String arg) {
        s_isOpen = isEnabled();
        if (!s_isOpen) {
            return;
        }//do this BEFORE calling log.d() by default no log

        if (arg != null) {
            try {
                Log.i(tag, arg);
                writeRemote(tag, arg);
            } catch (Error e) {
                printError(e);
            } catch (Exception e2) {
                printError(e2);
            }
        }
    }

    public static boolean isLogEnabled() {
        s_isOpen = isEnabled();
        return s_isOpen;
    }

    /**
     * Prints only while logging is on, and swallows anything thrown during printing; this lets
     * every other method use it as its catch handler without the failure propagating further.
     */
    public static void printError(Throwable t) {
        s_isOpen = isEnabled();
        if (!s_isOpen) {
            return;
        }//do this BEFORE calling log.d() by default no log

        if (t != null) {
            try {
                t.printStackTrace();
            } catch (Error e) {
            } catch (Exception e2) {
            }
        }
    }

    /**
     * The switch is set first so that setNativeLevel's own log calls follow the new state; then
     * the player call runs, then the native level is set to 3 when logging is on or 0 when off.
     */
    public static void enableLog(boolean open) {
        setEnabled(open);
        BJYInternalMediaPlayer.Q0();
        setNativeLevel(s_isOpen ? 3 : 0);
    }


    /**
     * Turning logging off also clears both cached Method fields; turning it on leaves them as they
     * are.
     */
    public static void setEnabled(boolean open) {
        s_isOpen = open;
        if (!open) {
            s_method = null;
            s_sysLogMethod = null;
        }
    }


    /**
     * Catching UnsatisfiedLinkError means a native method that cannot be linked does not stop Java
     * logging; the failure is reported through info, which prints only while logging is on.
     */
    private static void setNativeLevel(int level) {
        try {
            BJYInternalMediaPlayer.o1(level);
            DebugLog.verbose(TAG, "DLog:setLog success");
        } catch (java.lang.UnsatisfiedLinkError e) {
            DebugLog.info(TAG, "UnsatisfiedLinkError e.toString():" + e.toString());
            DebugLog.info(TAG, "UnsatisfiedLinkError e.getMessage():" + e.getMessage());
        } catch (Exception e2) {
            DebugLog.info(TAG, "Exception:" + e2.toString());
        }

    }

    public static void setTag(String tag) {
        TAG = tag;
    }

    public static void verbose(String arg) {
        s_isOpen = isEnabled();
        if (s_isOpen) {
            try {
                Log.v(TAG, arg);
                writeRemote(TAG, arg);
                return;
            } catch (Error e) {
                printError(e);
                return;
            } catch (Exception e2) {
                printError(e2);
                return;
            }
        }
        return;
    }

    public static void verbose(String tag, String arg) {
        s_isOpen = isEnabled();
        if (!s_isOpen) {
            return;
        }//do this BEFORE calling log.d() by default no log

        if (arg != null) {
            try {
                Log.v(tag, arg);
                writeRemote(tag, arg);
            } catch (Error e) {
                printError(e);
            } catch (Exception e2) {
                printError(e2);
            }
        }
    }

    public static void warn(String arg) {
        s_isOpen = isEnabled();
        if (s_isOpen) {
            try {
                Log.w(TAG, arg);
                writeRemote(TAG, arg);
                return;
            } catch (Error e) {
                printError(e);
                return;
            } catch (Exception e2) {
                printError(e2);
                return;
            }
        }
        return;
    }

    public static void warn(String tag, String arg) {
        s_isOpen = isEnabled();
        if (!s_isOpen) {
            return;
        }//do this BEFORE calling log.d() by default no log

        if (arg != null) {
            try {
                Log.w(tag, arg);
                writeRemote(tag, arg);
            } catch (Error e) {
                printError(e);
            } catch (Exception e2) {
                printError(e2);
            }
        }
    }

    private static void writeRemote(String tag, String arg) {
    }

    private static void writeRemoteError(String tag, String arg, Throwable tr) {
    }

}
