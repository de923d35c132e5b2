/*
 * Streams raw PCM bytes to the speaker through an Android AudioTrack. The constructor only records
 * rate, channel layout and sample format. start builds a streaming track on the music stream and
 * begins playback, first releasing any earlier track through stop, and write then feeds chunks
 * into it. Calls therefore run start, any number of writes, then stop, and a stopped player can be
 * started again.
 */
package app.live;

import android.media.AudioManager;
import android.media.AudioTrack;

import app.render.DebugLog;

public class AudioPlayer {

    public int streamType;
    public AudioTrack audioTrack;

    public int writeOffset = 0;

    public int sampleRate;
    public int channelConfig;   // CHANNEL_OUT_MONO、CHANNEL_OUT_STEREO
    public int audioFormat;    // PCM_8BIT、PCM_16BIT

    public AudioPlayer(int sampleRateInHz, int channelConfig, int audioFormat) {
        this.sampleRate = sampleRateInHz;
        this.channelConfig = channelConfig;
        this.audioFormat = audioFormat;
    }

    public int getBufferSize() {
        int minBufferSize = AudioTrack.getMinBufferSize(sampleRate, channelConfig, audioFormat);
        // This is twice the platform minimum, the same size start gives the track it creates.
        return minBufferSize * 2;
    }

    public void start() {

        if (audioTrack != null) {
            stop();
        }
        int minBufferSize = AudioTrack.getMinBufferSize(sampleRate, channelConfig, audioFormat);
        audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC , sampleRate, channelConfig, audioFormat, minBufferSize * 2,AudioTrack.MODE_STREAM);
        audioTrack.play();

    }

    public void write(byte[] audio , int size) {
        if (audio == null || audio.length == 0) {
            return ;
        }
        // A failed write, including one made before start, is only logged, so playback errors
        // never reach the caller.
        try {
            audioTrack.write(audio, writeOffset , size);
        }catch(Exception e){
            DebugLog.info("MyAudioTrack","catch exception...");
        }


    }

    /**
     * After this the track is released; a later start creates a new one.
     */
    public void stop() {
        if(audioTrack!=null) {
            audioTrack.stop();
            audioTrack.release();
            audioTrack = null;
        }
    }

}
