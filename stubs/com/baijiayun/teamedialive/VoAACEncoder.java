// Stand-in for the maker's native software AAC encoder (teamedialive). The encoder is not rebuilt: it
// keeps its settings and gives no encoded bytes for the PCM it is handed.
package com.baijiayun.teamedialive;

public class VoAACEncoder {

    private int sampleRate;
    private int bitRate;
    private short channels;
    private short adts;
    private boolean initialized;

    public int Init(int sampleRate, int bitRate, short channels, short adts) {
        this.sampleRate = sampleRate;
        this.bitRate = bitRate;
        this.channels = channels;
        this.adts = adts;
        initialized = true;
        return 0;
    }

    /** Encodes one PCM block; this stand-in makes no AAC frame, so the output is empty. */
    public byte[] Enc(byte[] pcm) {
        return new byte[0];
    }

    public int Uninit() {
        initialized = false;
        return 0;
    }
}
