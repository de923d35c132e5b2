/*
 * Keeps process-wide logging and field-trial settings in static fields. The setters only record
 * values, and applyLogging reads them, so setters must run before applyLogging to take effect.
 * applyLogging passes minSeverity to Logging.h, creates a CallSessionFileRotatingLogSink, and
 * hands the custom sink to Logging.k and to LorrazoClient.nativeInjectLoggable. buildFieldTrials
 * joins two fixed trials with the added ones. reset drops both sink references, clears the trials
 * and sets enabled back to true.
 */
package app.lorrazo.webrtc;

import com.baijiayun.CallSessionFileRotatingLogSink;
import com.baijiayun.JNILogging;
import com.baijiayun.Logging;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

import org.dalsano.webrtc.sdk.LorrazoClient;

import rtc.capture.LogSink;
import stats.StatsCollector;

/**
 * Logging and field trial configuration.
 */
public class LorrazoLogConfig {
    private static boolean enabled = true;
    private static List<String> fieldTrials = new LinkedList<>();
    private static Logging.b_2 minSeverity = Logging.b_2.LS_ERROR;
    private static String logDirectory = null;
    private static int maxFileSize = 0;
    private static Logging.b_2 fileSeverity = Logging.b_2.LS_ERROR;
    private static CallSessionFileRotatingLogSink fileSink = null;
    private static LogSink logSink = null;
    private static Logging.b_2 nativeSeverity = Logging.b_2.LS_ERROR;
    private static final StatsCollector statsCollector = new StatsCollector();

    public static void addFieldTrial(String fieldTrial) {
        fieldTrials.add(fieldTrial);
    }

    public static String buildFieldTrials() {
        StringBuilder sb = new StringBuilder();

        sb.append("WebRTC-MediaTekH264/");
        sb.append("Enabled/");

        sb.append("WebRTC-SpsPpsIdrIsH264Keyframe/");
        sb.append("Enabled/");

        // Entries are appended with no separator, so each one must end with its own slash. Both
        // add helpers do this, giving for example "Lorrazo-DegradationPreference/X/" for a
        // preference named X.
        for (String fieldTrial : fieldTrials) {
            sb.append(fieldTrial);
        }
        return sb.toString();
    }

    public static StatsCollector getStatsCollector() {
        return statsCollector;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void applyLogging() {
        // minSeverity is used only when no custom sink is set; with a sink, nativeSeverity is
        // passed along with it instead.
        if (logSink == null) {
            Logging.h(minSeverity);
        }

        if (logDirectory != null) {
            Logging.g();
            Logging.f();
            fileSink = new CallSessionFileRotatingLogSink(logDirectory, maxFileSize, fileSeverity);
        }

        if (logSink != null) {
            Logging.k(logSink, nativeSeverity);
            LorrazoClient.nativeInjectLoggable(new JNILogging(logSink), nativeSeverity.ordinal());
        }
    }

    public static void setLogSink(LogSink logSink, Logging.b_2 severity) {
        LorrazoLogConfig.logSink = logSink;
        nativeSeverity = severity;
    }

    public static void setMinSeverity(Logging.b_2 logLevel) {
        minSeverity = logLevel;
    }

    public static void setFileLogging(String directoryName, int maxFileSize, Logging.b_2 severity) {
        File directory = new File(directoryName);
        if (!directory.exists()) {
            // mkdir creates only the last path element, so the parent directories must already
            // exist.
            directory.mkdir();
        }
        logDirectory = directoryName;
        LorrazoLogConfig.maxFileSize = maxFileSize;
        fileSeverity = severity;
    }


    public static void addOpusEncodeRedundancy(float redundancy) {
        // Example: 0.5f appends "Lorrazo-OpusEncodeRedundancy/0.5/".
        fieldTrials.add("Lorrazo-OpusEncodeRedundancy/" + redundancy + "/");
    }

    public static void addDegradationPreference(LorrazoClient.DegradationPreference type) {
        fieldTrials.add("Lorrazo-DegradationPreference/" + type.name() + "/");
    }

    public static void setEnabled(boolean enabled) {
        LorrazoLogConfig.enabled = enabled;
    }

    /**
     * reset leaves minSeverity, the directory, maxFileSize and both severities as they were, so a
     * later applyLogging builds a new file sink with the earlier file settings.
     */
    public static void reset() {
        if (fileSink != null) {
            fileSink.a();
            fileSink = null;
        }

        if (logSink != null) {
            logSink = null;
            Logging.c();
            LorrazoClient.nativeDeleteLoggable();
        }

        fieldTrials.clear();
        enabled = true;
    }
}
