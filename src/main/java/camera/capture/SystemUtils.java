/*
 * Keeps four audio preprocessing flags in static volatile fields, which applyAudioPreprocess sets
 * together and the getters read from any thread. All four start false until the first apply.
 * hasPermission checks a permission for the calling process or this app.
 */
package camera.capture;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Permission checks and the audio preprocessing switches of the legacy engine.
 */
public class SystemUtils {
    /**
     * Volatile so a value written on one thread is seen by readers on others; the four are written
     * one after another, so a reader running in between can see some new values and some old.
     */
    private static volatile boolean noiseSuppression;
    private static volatile boolean reverberation;
    private static volatile boolean transientSuppression;
    private static volatile boolean howlingSuppression;

    private SystemUtils() {
    }

    public static boolean hasPermission(Context context, String permission) {
        // A null context gives false rather than throwing.
        return context != null && context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Switches the processing the microphone input gets before it is published.
     */
    public static void applyAudioPreprocess(boolean noiseSuppress, boolean reverb, boolean transientSuppress, boolean howling) {
        noiseSuppression = noiseSuppress;
        reverberation = reverb;
        transientSuppression = transientSuppress;
        howlingSuppression = howling;
    }

    public static boolean isNoiseSuppression() {
        return noiseSuppression;
    }

    public static boolean isReverberation() {
        return reverberation;
    }

    public static boolean isTransientSuppression() {
        return transientSuppression;
    }

    public static boolean isHowlingSuppression() {
        return howlingSuppression;
    }
}
