/*
 * Holds a beauty-filter on/off flag and two levels, and pushes each change to the registered
 * BeautyControl listeners in registration order. The EglContext and Handler are only stored here
 * for other code to read. A listener added later gets no catch-up call, so it sees only the
 * changes made after addListener.
 */
package app.lorrazo.webrtc;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

import rtc.EglContext;
import video.filter.BeautyControl;

public class BeautyManager {
    public static final float DEFAULT_SMOOTH_LEVEL = 0.2F;
    public static final float DEFAULT_WHITEN_LEVEL = 0.2F;
    private static final String TAG = "LorrazoBeautyManager";
    /**
     * ArrayList keeps duplicates, so a listener added twice is notified twice per change, and
     * removeListener drops only one occurrence.
     */
    private List<BeautyControl> listeners = new ArrayList<>();
    private boolean enabled;
    private float smoothLevel = DEFAULT_SMOOTH_LEVEL;
    private float whitenLevel = DEFAULT_WHITEN_LEVEL;
    private EglContext eglContext;
    private Handler handler;

    public void addListener(BeautyControl listener) {
        listeners.add(listener);
    }

    public float getSmoothLevel() {
        return smoothLevel;
    }

    public Handler getHandler() {
        return handler;
    }

    public float getWhitenLevel() {
        return whitenLevel;
    }

    public EglContext getEglContext() {
        return eglContext;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void removeListener(BeautyControl listener) {
        listeners.remove(listener);
    }

    public void setSmoothLevel(float level) {
        // Clamps into 0..1 before storing and notifying: 1.5 becomes 1, -0.3 becomes 0, and 0.4
        // stays 0.4.
        smoothLevel = Math.min(1, Math.max(0, level));
        // A listener that adds or removes listeners inside this loop makes the ArrayList iterator
        // throw ConcurrentModificationException.
        for (BeautyControl listener : listeners) {
            listener.setBeautyLevel(smoothLevel);
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        for (BeautyControl listener : listeners) {
            listener.setEnabled(enabled);
        }
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setWhitenLevel(float level) {
        whitenLevel = Math.min(1, Math.max(0, level));
        for (BeautyControl listener : listeners) {
            listener.setWhitenessLevel(whitenLevel);
        }
    }

    public void setEglContext(EglContext eglContext) {
        this.eglContext = eglContext;
    }


}
