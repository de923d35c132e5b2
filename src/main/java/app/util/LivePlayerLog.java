package app.util;

import android.text.TextUtils;

import g0.q0_2;

import qq.a_2;

public class LivePlayerLog {

    public static boolean debugEnabled = false;
    private static final String TAG = "LivePlayerCore";

    static {
        qq.l_2 config = qq.l_2.k()
                .e(true)
                .c(10)
                .f("examplecorp")
                .a();
        // b() returns debugEnabled, so toggling the flag at runtime also governs output routed
        // through this handler, not only the guards in the methods below.
        qq.j_2.a(new a_2(config) {
            @Override
            public boolean b(int logLevel, @q0_2 String tag) {
                return debugEnabled;
            }
        });
    }

    public static void logMessageWithTag(String tag, String message) {
        if (debugEnabled) {
            // A null or empty tag falls back to LivePlayerCore. logInfoWithTag and logErrorWithTag
            // pass their tag through unchanged.
            tag = TextUtils.isEmpty(tag) ? TAG : tag;
            qq.j_2.k(tag)
                    .f(message);
        }
    }

    public static void logMessage(String message) {
        if (debugEnabled) {
            qq.j_2.k(TAG)
                    .f(message);
        }
    }

    public static void logInfo(String message) {
        if (debugEnabled) {
            qq.j_2.k(TAG)
                    .i(message);
        }
    }

    public static void logInfoWithTag(String tag, String message) {
        if (debugEnabled) {
            qq.j_2.k(tag)
                    .b(message);
        }
    }

    public static void logText(String message) {
        if (debugEnabled) {
            qq.j_2.k(TAG)
                    .j(message);
        }
    }

    public static void logTextWithTag(String tag, String message) {
        if (debugEnabled) {
            tag = TextUtils.isEmpty(tag) ? TAG : tag;
            qq.j_2.k(tag)
                    .j(message);
        }
    }

    public static void logException(Exception exception) {
        if (debugEnabled) {
            // Passes only the message and the cause, not the exception itself, unlike
            // logTextWithException.
            qq.j_2.k(TAG)
                    .j(exception.getMessage(), exception.getCause());
        }
    }

    public static void logTextWithException(String message, Exception exception) {
        if (debugEnabled) {
            qq.j_2.k(TAG)
                    .j(message, exception);
        }
    }

    public static void logError(String errorMessage) {
        if (debugEnabled) {
            qq.j_2.k(TAG)
                    .m(errorMessage);
        }
    }

    public static void logErrorWithTag(String tag, String errorMessage) {
        if (debugEnabled) {
            qq.j_2.k(tag)
                    .m(errorMessage);
        }
    }

    public static void logWarning(String message) {
        if (debugEnabled) {
            qq.j_2.k(TAG)
                    .e(message);
        }

    }

    public static void logFatal(String message) {
        if (debugEnabled) {
            qq.j_2.k(TAG)
                    .a(message);
        }

    }
}
