/*
 * Wraps either a software AAC encoder or a MediaCodec encoder behind one lifecycle. configureAudio
 * or configureVideo stores the settings and builds a MediaFormat, createCodec builds the encoder,
 * and start sets the started flag that encodeAudio and encodeVideo check. stop and releaseCodec
 * tear the encoder down. Each encode call feeds one raw frame, then drains whatever output is
 * ready through deliverAudioFrame or deliverVideoFrame, which copy it into a new array for the
 * listeners. MediaCodec audio gets a 7-byte ADTS header, while software-encoded audio is passed on
 * as returned, and reset re-runs stop, releaseCodec, createCodec and start.
 */
package app.live;

import android.annotation.SuppressLint;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;

import com.baijiayun.teamedialive.TeaMediaCamera;
import com.baijiayun.teamedialive.TeaMediaLive;
import com.baijiayun.teamedialive.TeaMediaLiveInfo;
import com.baijiayun.teamedialive.VoAACEncoder;

import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import app.render.DebugLog;

/**
 * Turns raw PCM or YUV frames into AAC or H.264 output and passes each encoded frame to the
 * registered listeners. Call configure first, then createCodec, then start.
 */
public class MediaEncoder {
	private static final String LOG_TAG = "TeaMediaEncode";
	
	private static final String VIDEO_MIME_TYPE = "video/avc";
	private static final String AUDIO_MIME_TYPE = "audio/mp4a-latm";
	
	/**
	 * Values the constructor accepts, the same 1 and 2 that MediaFrame uses.
	 */
	public static final int TYPE_AUDIO = 1;
	public static final int TYPE_VIDEO = 2;
	
	/**
	 * Audio goes through VoAACEncoder while this is true, so the MediaCodec audio path is never
	 * taken and start/stop/releaseCodec skip the codec.
	 */
	private static boolean useSoftwareEncoder = true; 
	/**
	 * Selects the branch taken in createCodec and in the lifecycle methods.
	 */
	private int encodeType = TYPE_AUDIO;
	private String mimeType = "", typeLabel = "";
	private MediaCodec codec = null;
	public MediaCodec.BufferInfo bufferInfo = null;
	public MediaFormat format = null;
	/**
	 * Audio settings kept by configureAudio for the software encoder and the ADTS header; bitRate
	 * is multiplied by 1024 wherever it is used.
	 */
	private int sampleRate = 0, channelCount = 0, bitRate = 0;
	/**
	 * Video settings from configureVideo; yuvFrameSize is the byte count encodeVideo copies from
	 * each input frame.
	 */
	private int width, height, frameRate, bitrate, iFrameInterval, yuvFrameSize, colorFormat;
	/**
	 * Set by chooseColorFormat and used by createCodec to create the video codec by name, so
	 * configureVideo must run before createCodec.
	 */
	public MediaCodecInfo codecInfo;
	private static int instanceCount = 0;
	private TeaMediaLiveInfo.a_2 liveListener = null;
    private VideoEncodedListener videoListener;
    private AudioEncodedListener audioListener;
	
	public static interface VideoEncodedListener {
	    int onEncoded(byte[] data, long pts);
	}
	
	public static interface AudioEncodedListener {
        int onEncoded(byte[] data, long pts);
    }
	
	/**
	 * Type 1 selects the AAC mime type and 2 the H.264 one; any other value leaves mimeType empty.
	 * Only the video branch makes the extra registration call.
	 */
	public MediaEncoder(int type) {
		this.encodeType = type;
		if(type == 1) {
			mimeType = AUDIO_MIME_TYPE;
	    	typeLabel = " Audio Encode ";
		} else if(type == 2) {
			mimeType = VIDEO_MIME_TYPE;
	    	typeLabel = " Video Encode ";
	    	TeaMediaLive.e().p(this);
		}
		started =false;
	}

    /**
     * Set by start and cleared by stop; both encode methods drop their input while it is false.
     */
    public boolean started = false;

    /**
     * Held by encodeVideo and by the stop-and-release half of reset, so reset cannot stop or
     * release the codec in the middle of an encodeVideo call.
     */
    private final Object lock = new Object();
    /**
     * ADTS sampling-frequency index for each supported rate, as defined by the AAC standard; for
     * example 44100 maps to 4 and 48000 to 3.
     */
    private static Map<Integer, Integer> SAMPLE_RATE_INDEX = new HashMap<Integer, Integer>() {{
        put(96000, 0);
        put(88200, 1);
        put(64000, 2);
        put(48000, 3);
        put(44100, 4);
        put(32000, 5);
        put(24000, 6);
        put(22050, 7);
        put(16000, 8);
        put(12000, 9);
        put(11025, 10);
        put(8000, 11);
        put(7350, 12);
    }};

    private VoAACEncoder aacEncoder;
    private FileOutputStream outputStream;

    // Writes the 7-byte ADTS header (AAC LC, no CRC) in front of an encoded AAC frame.
    private static void writeAdtsHeader(byte[] packet, int packetLen, int channel, int fs)
    {  
          
        // Profile 2 is AAC LC and the header stores profile minus one. For 44100 Hz stereo, byte 2
        // is (1<<6)+(4<<2)+(2>>2) = 0x50. packetLen counts the header itself, so a 364-byte frame
        // gives 371, byte 4 = 371>>3 = 46 and byte 5 = (3<<5)+0x1F = 127.
        int profile = 2;
        int freqIdx = getSampleRateIndex(fs);
        int chanCfg = channel;
          
        packet[0] = (byte) 0xFF;  
        packet[1] = (byte) 0xF9;  
        packet[2] = (byte) (((profile-1) << 6) + (freqIdx << 2) +(chanCfg >> 2));  
        packet[3] = (byte) (((chanCfg&3) << 6) + (packetLen >> 11));  
        packet[4] = (byte) ((packetLen&0x7FF) >> 3);  
        packet[5] = (byte) (((packetLen&7) << 5) + 0x1F);  
        packet[6] = (byte) 0xFC; 
    }

    /**
     * Unboxes the map value, so a rate missing from the table throws NullPointerException instead
     * of returning an index.
     */
    private static int getSampleRateIndex(int sampleRate) {
        return SAMPLE_RATE_INDEX.get(sampleRate);
    }
	
	@SuppressLint("NewApi")
	private int chooseColorFormat() {
		MediaCodecInfo vmci = findEncoder(null, null);
		codecInfo = vmci;
		MediaCodecInfo.CodecCapabilities vcc = vmci.getCapabilitiesForType(VIDEO_MIME_TYPE);
		int matchedColorFormat = 0;
		for (int i = 0; i < vcc.colorFormats.length; i++) {
			int cf = vcc.colorFormats[i];
			
			DebugLog.error(LOG_TAG, String.format("vencoder %s supports color fomart 0x%x(%d)", vmci.getName(), cf, cf));
			
			if (cf >= MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar && cf <= MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar) {
				if (cf > matchedColorFormat) {
					matchedColorFormat = cf;
				}
			} 
		}
		
		for (int i = 0; i < vcc.profileLevels.length; i++) {
			MediaCodecInfo.CodecProfileLevel pl = vcc.profileLevels[i];
			DebugLog.error(LOG_TAG, String.format("vencoder %s support profile %d, level %d", vmci.getName(), pl.profile, pl.level));
		}
		
		DebugLog.error(LOG_TAG, String.format("vencoder %s choose color format 0x%x(%d)", vmci.getName(), matchedColorFormat, matchedColorFormat));
		return matchedColorFormat;
	}
	
    @SuppressLint("NewApi")
	private MediaCodecInfo findEncoder(String profile, MediaCodecInfo def) {
		int nbCodecs = MediaCodecList.getCodecCount();
		for (int i = 0; i < nbCodecs; i++) {
			MediaCodecInfo mci = MediaCodecList.getCodecInfoAt(i);
			if (!mci.isEncoder()) {
				continue;
			}
			
			String[] types = mci.getSupportedTypes();
	    	for (int j = 0; j < types.length; j++) {
	    		if (types[j].equalsIgnoreCase(VIDEO_MIME_TYPE)) {
					
	    			if (profile == null) {
	    				return mci;
	    			}
	    			
	    			if (mci.getName().contains(profile)) {
	    				return mci;
	    			}
	    		}
	    	}
		}
		
		return def;
	}
	

	/**
	 * Copies the encoded frame to index 7 of a new array so the ADTS header can fill bytes 0 to 6,
	 * then passes the whole array to the listeners. The microsecond timestamp is narrowed to int.
	 */
	private void deliverAudioFrame(ByteBuffer outputBuffer, MediaCodec.BufferInfo bufferInfo)
	{
		if (bufferInfo.offset > 0) {
			DebugLog.verbose(LOG_TAG, String.format("encoded frame %dB, offset=%d pts=%dms",
					bufferInfo.size, bufferInfo.offset, bufferInfo.presentationTimeUs
					));
		}

        int pts = (int)bufferInfo.presentationTimeUs;
        byte tmp[] = new byte[bufferInfo.size + 7];
        outputBuffer.get(tmp, 7, bufferInfo.size);
        writeAdtsHeader(tmp, bufferInfo.size + 7, channelCount, sampleRate);
        if(audioListener != null) {
            audioListener.onEncoded(tmp, pts);
        }
        if(liveListener != null) {
        	liveListener.c(tmp, tmp.length, pts);
        }
	}

	/**
	 * Copies the encoded H.264 bytes as they are, with no header, and passes them and the narrowed
	 * timestamp to both listeners.
	 */
	private void deliverVideoFrame(ByteBuffer outputBuffer, MediaCodec.BufferInfo bufferInfo) {
		if (bufferInfo.offset > 0) {
			DebugLog.verbose(LOG_TAG, String.format("encoded frame %dB, offset=%d pts=%dms",
					bufferInfo.size, bufferInfo.offset, bufferInfo.presentationTimeUs
					));
		}


		int pts = (int)bufferInfo.presentationTimeUs;
		byte tmp[] = new byte[bufferInfo.size];
		outputBuffer.get(tmp, 0, bufferInfo.size);
        if (videoListener != null) {
            videoListener.onEncoded(tmp, pts);
        }
        if(liveListener != null) {
        	liveListener.b(tmp, bufferInfo.size, pts);
        }
	}

	/**
	 * Rejects any non-positive argument with -1 and leaves the previous settings untouched.
	 * bitRate is scaled by 1024, so 64 becomes 65536 in the format.
	 */
	public int configureAudio(int sampleRate, int channelNum, int bitRate)
	{
		boolean invalid = sampleRate <= 0 || channelNum <= 0 || bitRate <= 0;
		if (invalid) {
			DebugLog.error(LOG_TAG, "audioConfigure param error sampleRate:"+sampleRate+" channelNum:"+channelNum+"  bitRate:"+bitRate);
			return -1;
		}
		
		this.sampleRate = sampleRate;
		this.channelCount = channelNum;
		this.bitRate = bitRate;
		
		format = MediaFormat.createAudioFormat(mimeType, sampleRate, channelNum);
		format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate * 1024);
		format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 0);

		return 0;
	}

    /**
     * Computes the YUV 4:2:0 frame size, e.g. 640x480 gives 460800 bytes, picks the encoder and
     * color format, passes the color format on, and builds the video MediaFormat. Always returns
     * 0.
     */
    public int configureVideo(int width, int height, int fps, int vbitrate, int gop)
    {
        this.width = width;
        this.height = height;
        this.frameRate = fps;
        this.bitrate = vbitrate;
        this.iFrameInterval = gop;

        yuvFrameSize = (width * height * 3) / 2;

		colorFormat = chooseColorFormat();
		TeaMediaCamera.T().t0(colorFormat);
		format = MediaFormat.createVideoFormat(mimeType, width, height);
		format.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat);
		format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 0);
		format.setInteger(MediaFormat.KEY_BIT_RATE, vbitrate * 1024);
		format.setInteger(MediaFormat.KEY_FRAME_RATE, fps);
		format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, gop);
		
		DebugLog.error(LOG_TAG,  String.format("vencoder %s, color=%d, bitrate=%d, fps=%d, gop=%d, size=%dx%d", 
				codecInfo.getName(), colorFormat, vbitrate, fps, gop, width, height));

        return 0;
    }

    @SuppressLint("NewApi")
	public int createCodec() {
		try {
			if (encodeType == TYPE_AUDIO) {
				if(useSoftwareEncoder){
					aacEncoder = new VoAACEncoder();
					// The software encoder takes its settings here, from the values configureAudio
					// stored.
					aacEncoder.Init(sampleRate, bitRate * 1024, (short)channelCount, (short)1);
				} else {
					codec = MediaCodec.createEncoderByType(mimeType);
				}
			} else {
				codec = MediaCodec.createByCodecName(codecInfo.getName());
			}
		} catch (Exception ex) {
			DebugLog.error(LOG_TAG, typeLabel + "create encoder failed.");
			ex.printStackTrace();
			return -1;
		}

		if(encodeType == TYPE_VIDEO) {
			try {
				codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);

            } catch (Exception ex) {
                DebugLog.error(LOG_TAG, typeLabel + "configure encoder failed.");
                ex.printStackTrace();
                return -1;
			}
			bufferInfo = new MediaCodec.BufferInfo();
        }
		return 0;
	}
	
	@SuppressLint("NewApi")
	public int encodeAudio(byte[] in, long pts)
	{
		if(!started){
			DebugLog.error(LOG_TAG, "audio encoder is not started ...");
			return 0;
		}
		byte[] outByte = null;
		ByteBuffer outputBuffer = null;

		if(useSoftwareEncoder){
			// On this path the encoded frame goes to both listeners directly, without
			// deliverAudioFrame.
			outByte = aacEncoder.Enc(in);
			if(audioListener != null) {
				audioListener.onEncoded(outByte, pts);
			}
			if(liveListener != null) {
				liveListener.c(outByte, outByte.length, pts);
			}
			return 0;
		} else {
			ByteBuffer[] inputBuffers = null;
			ByteBuffer[] outputBuffers = null;
			// codec is checked again before each call because releaseCodec sets it to null.
			if(codec == null) return 0;
			inputBuffers = codec.getInputBuffers();
			outputBuffers = codec.getOutputBuffers();
			int inBufferIndex = codec.dequeueInputBuffer(-1);
			if (inBufferIndex >= 0) {
				ByteBuffer inputBuffer = inputBuffers[inBufferIndex];
				inputBuffer.clear();
				inputBuffer.put(in, 0, in.length);
				int length = in.length;
				codec.queueInputBuffer(inBufferIndex, 0, length, pts, 0);
			}

			for (;;) {
				if(codec == null) return 0;
				int outBufferIndex = codec.dequeueOutputBuffer(bufferInfo, 0);

				if (outBufferIndex < 0) {
					return 0;
				}
				outputBuffer = outputBuffers[outBufferIndex];
				deliverAudioFrame(outputBuffer, bufferInfo);
				if(codec == null) return 0;
				codec.releaseOutputBuffer(outBufferIndex, false);
			}
		}
	}

	/**
	 * Copies exactly yuvFrameSize bytes from yuv, so the array must hold at least that many. The
	 * drain loop ends on the first negative index, including the buffers-changed and
	 * format-changed notices, which are only logged.
	 */
	public int encodeVideo(byte[] yuv, long pts)
	{
		
		synchronized (lock) {
			if(!started){
				DebugLog.error(LOG_TAG, "video encoder is not started ...");
				return 0;
			}
			ByteBuffer[] inputBuffers;
			ByteBuffer[] outputBuffers;
			inputBuffers = codec.getInputBuffers();
			outputBuffers = codec.getOutputBuffers();
				int inBufferIndex = codec.dequeueInputBuffer(-1);
				if (inBufferIndex >= 0) {
					ByteBuffer inputBuffer = inputBuffers[inBufferIndex];
					inputBuffer.clear();
					inputBuffer.put(yuv, 0, yuvFrameSize);
					int length = yuvFrameSize;
					codec.queueInputBuffer(inBufferIndex, 0, length, pts, 0);
				}
			int outBufferIndex;
			do {
				outBufferIndex = codec.dequeueOutputBuffer(bufferInfo, 0);
				if (outBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
					DebugLog.error(LOG_TAG, "outBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED");
				} else if (outBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
					DebugLog.error(LOG_TAG, "outBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED");
					DebugLog.error(LOG_TAG, "encoder output format changed: " + codec.getOutputFormat());
				} else if (outBufferIndex >= 0) {
					ByteBuffer outputBuffer = outputBuffers[outBufferIndex];
					deliverVideoFrame(outputBuffer, bufferInfo);
					codec.releaseOutputBuffer(outBufferIndex, false);
				}
			} while (outBufferIndex >= 0);
		}
		return 0;
	}
	
	@SuppressLint("NewApi")
	public int releaseCodec() {
		if(useSoftwareEncoder && encodeType == TYPE_AUDIO){
			aacEncoder.Uninit();
		} else {
			if (codec == null) {
				DebugLog.error(LOG_TAG, typeLabel + "release() codec is null");
				return -1;
			}
			codec.release();
			codec = null;
		}

		return 0;
	}

	@SuppressLint("NewApi")
	public int start() {
		if(useSoftwareEncoder && encodeType == TYPE_AUDIO){
			started = true;
			return 0;
		} else {
		if (codec == null) {
			DebugLog.error(LOG_TAG, typeLabel + "start() codec is null");
			return -1;
		}
		codec.start();

		started = true;

		return 0;
		}
	}
	
	@SuppressLint("NewApi")
	public int stop() {
		if(useSoftwareEncoder && encodeType == TYPE_AUDIO){
			started = false;
			return 0;
		} else {
			if (codec == null) {
				DebugLog.error(LOG_TAG, typeLabel + "stop() codec is null");
				return -1;
			}
			if (!started) {
				DebugLog.error(LOG_TAG, typeLabel + "stop() codec isStarted = false");
				return -1;
			}
			started = false;
			codec.stop();
			return 0;
		}
	}
	
	@SuppressLint("NewApi")
	public void reset() {
		synchronized (lock) {
			stop();
			releaseCodec();
		}
		createCodec();
		start();
	}

    public void setAudioListener(AudioEncodedListener listener) {
        this.audioListener = listener;
    }
	
	public void setVideoListener(VideoEncodedListener listener) {
		this.videoListener = listener;
	}
}
