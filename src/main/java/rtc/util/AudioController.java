package rtc.util;

import android.content.Context;
import android.media.AudioManager;

/**
 * The device audio settings the BRTC engine changes: audio mode, speakerphone and playout volume.
 */
public class AudioController {
    private final AudioManager audioManager;
    private int mode = AudioManager.MODE_IN_COMMUNICATION;

    public AudioController(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Sets the AudioManager mode: MODE_IN_COMMUNICATION (3) for calls, MODE_NORMAL (0) for media.
     */
    public void setVolumeStream(int mode) {
        this.mode = mode;
        if (audioManager != null) {
            audioManager.setMode(mode);
        }
    }

    private int stream() {
        return mode == AudioManager.MODE_IN_COMMUNICATION ? AudioManager.STREAM_VOICE_CALL : AudioManager.STREAM_MUSIC;
    }

    /**
     * The playout volume of the current stream in percent; the speakerphone flag picks nothing
     * else here, the route is already set.
     */
    public int getVolumeLevel(boolean speakerphoneOn) {
        if (audioManager == null) {
            return 0;
        }
        int max = audioManager.getStreamMaxVolume(stream());
        return max > 0 ? audioManager.getStreamVolume(stream()) * 100 / max : 0;
    }

    /**
     * Sets the playout volume of the current stream in percent.
     */
    public void setStreamVolume(int volume) {
        if (audioManager == null) {
            return;
        }
        int max = audioManager.getStreamMaxVolume(stream());
        audioManager.setStreamVolume(stream(), Math.max(0, Math.min(100, volume)) * max / 100, 0);
    }

    public void setSpeakerphoneOn(boolean on) {
        if (audioManager != null) {
            audioManager.setSpeakerphoneOn(on);
        }
    }
}
