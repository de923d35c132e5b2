package rtc.util;

import java.nio.ShortBuffer;

/**
 * Audio levels of the users, computed from their 16-bit PCM.
 */
public class AudioLevelMeter {

    /**
     * The level of one user: the loudest sample of the current time slot scaled to 0..100, and
     * how many buffers remain in the slot before the level is published (idle 0).
     */
    public static class LevelState {
        public int level;
        public int idle;
        public int timeSlot = 10;
        private int peak;
    }

    /**
     * Folds one buffer into the state. Every timeSlot buffers the peak becomes the level and the
     * slot starts again.
     */
    public static LevelState computeLevel(ShortBuffer samples, int channels, LevelState previous) {
        LevelState state = previous != null ? previous : new LevelState();
        int step = Math.max(1, channels);
        for (int i = 0; i < samples.remaining(); i += step) {
            int value = Math.abs((int) samples.get(samples.position() + i));
            if (value > state.peak) {
                state.peak = value;
            }
        }
        if (state.idle <= 0) {
            state.idle = Math.max(1, state.timeSlot);
        }
        state.idle--;
        if (state.idle == 0) {
            state.level = state.peak * 100 / Short.MAX_VALUE;
            state.peak = 0;
        }
        return state;
    }
}
