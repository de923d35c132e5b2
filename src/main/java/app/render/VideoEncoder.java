/*
 * Records a player's video as H.264 by drawing each frame onto a MediaCodec input surface. prepare
 * must run first: it configures and starts the codec and creates the Surface that getInputSurface
 * hands out. drawFrame then runs once per frame on a thread whose current EGL draw surface targets
 * that Surface. Each call builds the shader program on first use, draws the external texture as a
 * full-screen quad, sets the frame's timestamp and drains any ready output. Draining only counts
 * frames and records the output format; the encoded bytes are not read here. release stops the
 * codec and frees the surface.
 */
package app.render;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.opengl.EGL14;
import android.opengl.EGLExt;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.view.Surface;

import com.baijiayun.player.BJYInternalMediaPlayer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * H.264 encoder fed through its input surface. drawFrame draws the player's external texture into
 * the current EGL surface (the encoder surface) and stamps it with the player's clock; the encoded
 * output is drained after each frame.
 */
public class VideoEncoder {
    private static final String TAG = "VideoEncoder";
    private static final String MIME_TYPE = "video/avc";
    /**
     * Passed to the codec as configuration only; real frame timing comes from the timestamps set
     * in drawFrame. The key-frame interval is in seconds.
     */
    private static final int FRAME_RATE = 25;
    private static final int IFRAME_INTERVAL = 1;

    private static final String VERTEX_SHADER =
            "uniform mat4 uTexMatrix;\n" +
            "attribute vec4 aPosition;\n" +
            "attribute vec4 aTextureCoord;\n" +
            "varying vec2 vTextureCoord;\n" +
            "void main() {\n" +
            "    gl_Position = aPosition;\n" +
            "    vTextureCoord = (uTexMatrix * aTextureCoord).xy;\n" +
            "}\n";
    /**
     * The external-image extension and samplerExternalOES are needed because the texture comes
     * from a SurfaceTexture, which a plain sampler2D cannot sample.
     */
    private static final String FRAGMENT_SHADER =
            "#extension GL_OES_EGL_image_external : require\n" +
            "precision mediump float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform samplerExternalOES sTexture;\n" +
            "void main() {\n" +
            "    gl_FragColor = texture2D(sTexture, vTextureCoord);\n" +
            "}\n";
    /**
     * A full-screen quad as a triangle strip, two floats per corner, in the order bottom-left,
     * bottom-right, top-left, top-right.
     */
    private static final float[] VERTICES = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    /**
     * The same corners in 0..1 texture space; uTexMatrix applies the SurfaceTexture's flip or crop
     * to them in the vertex shader.
     */
    private static final float[] TEX_COORDS = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};

    private final int width;
    private final int height;
    private MediaCodec codec;
    private Surface inputSurface;
    private final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
    /**
     * Stays null until a drain sees INFO_OUTPUT_FORMAT_CHANGED.
     */
    private MediaFormat outputFormat;
    private long encodedFrames;

    /**
     * 0 means no program yet. drawFrame builds it on first use, so it belongs to whichever GL
     * context is current at that moment.
     */
    private int program;
    private int positionLoc;
    private int texCoordLoc;
    private int texMatrixLoc;
    private FloatBuffer vertexBuffer;
    private FloatBuffer texCoordBuffer;

    /**
     * Only stores the frame size; no codec or GL object exists until prepare and the first
     * drawFrame.
     */
    public VideoEncoder(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Creates and starts the codec with a surface input, about 4 bits per pixel per second at 25
     * fps. A failure is logged and leaves the encoder without an input surface.
     */
    public void prepare() {
        try {
            MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, width, height);
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
            // Bits per second: a 1280x720 frame gives 1280 * 720 * 4 = 3,686,400.
            format.setInteger(MediaFormat.KEY_BIT_RATE, width * height * 4);
            format.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, IFRAME_INTERVAL);
            codec = MediaCodec.createEncoderByType(MIME_TYPE);
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            // MediaCodec allows createInputSurface only after configure and before start.
            inputSurface = codec.createInputSurface();
            codec.start();
        } catch (Exception e) {
            DebugLog.error(TAG, "prepare encoder failed", e);
            // Clears any partly built codec, so later drains see codec == null and getInputSurface
            // returns null.
            release();
        }
    }

    public Surface getInputSurface() {
        return inputSurface;
    }

    public MediaFormat getOutputFormat() {
        return outputFormat;
    }

    public long getEncodedFrames() {
        return encodedFrames;
    }

    /**
     * Draws textureId (an external OES texture) with its SurfaceTexture transform into the current
     * surface. The frame time is the player's position, or the system clock when systemTime is set.
     */
    public void drawFrame(BJYInternalMediaPlayer player, float[] transform, int textureId, boolean systemTime) {
        if (program == 0) {
            createProgram();
        }
        GLES20.glViewport(0, 0, width, height);
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glUseProgram(program);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        // transform is the 16-float matrix from the SurfaceTexture, used as stored (transpose
        // false).
        GLES20.glUniformMatrix4fv(texMatrixLoc, 1, false, transform, 0);
        GLES20.glEnableVertexAttribArray(positionLoc);
        // Stride 8 means two 4-byte floats per vertex.
        GLES20.glVertexAttribPointer(positionLoc, 2, GLES20.GL_FLOAT, false, 8, vertexBuffer);
        GLES20.glEnableVertexAttribArray(texCoordLoc);
        GLES20.glVertexAttribPointer(texCoordLoc, 2, GLES20.GL_FLOAT, false, 8, texCoordBuffer);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionLoc);
        GLES20.glDisableVertexAttribArray(texCoordLoc);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
        GLES20.glUseProgram(0);

        // || binds tighter than ?:, so the system clock is used when systemTime is set or player
        // is null. Otherwise player.y0() is multiplied by 1,000,000, e.g. 2500 becomes
        // 2,500,000,000 ns.
        long nanos = systemTime || player == null ? System.nanoTime() : player.y0() * 1000000L;
        // The timestamp applies to the frame posted by the next eglSwapBuffers on this surface.
        // drawFrame never swaps, so the drain below collects output from earlier frames.
        EGLExt.eglPresentationTimeANDROID(EGL14.eglGetCurrentDisplay(), EGL14.eglGetCurrentSurface(EGL14.EGL_DRAW), nanos);
        // drain is called only from here, so output buffers are freed only as often as frames are
        // drawn.
        drain();
    }

    /**
     * Takes every finished output buffer off the codec without waiting.
     */
    private void drain() {
        if (codec == null) return;
        while (true) {
            // A timeout of 0 returns INFO_TRY_AGAIN_LATER at once instead of blocking the GL
            // thread.
            int index = codec.dequeueOutputBuffer(bufferInfo, 0);
            if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                outputFormat = codec.getOutputFormat();
            } else if (index >= 0) {
                // Codec-config buffers and empty buffers are not counted as frames.
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && bufferInfo.size > 0) {
                    encodedFrames++;
                }
                // Hands the buffer back to the codec; if it were held, the encoder would run out
                // of output buffers.
                codec.releaseOutputBuffer(index, false);
            } else {
                // INFO_TRY_AGAIN_LATER: nothing more for now.
                break;
            }
        }
    }

    private void createProgram() {
        int vertex = loadShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER);
        int fragment = loadShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER);
        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertex);
        GLES20.glAttachShader(program, fragment);
        GLES20.glLinkProgram(program);
        // Locations are valid only after glLinkProgram.
        positionLoc = GLES20.glGetAttribLocation(program, "aPosition");
        texCoordLoc = GLES20.glGetAttribLocation(program, "aTextureCoord");
        texMatrixLoc = GLES20.glGetUniformLocation(program, "uTexMatrix");
        vertexBuffer = toBuffer(VERTICES);
        texCoordBuffer = toBuffer(TEX_COORDS);
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }

    private static FloatBuffer toBuffer(float[] values) {
        // Direct memory in native byte order, so GL can read it. At 4 bytes per float, the 8
        // floats take 32 bytes.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        // put leaves the position at the end, so rewinding to 0 makes GL read from the first
        // float.
        buffer.put(values).position(0);
        return buffer;
    }

    /**
     * Stops the codec and drops its input surface.
     */
    public void release() {
        if (codec != null) {
            try {
                // stop throws IllegalStateException when the codec never started, e.g. prepare
                // failed after configure.
                codec.stop();
            } catch (IllegalStateException ignored) {
                // Not started.
            }
            codec.release();
            // Nulling lets release run twice and turns drain into a no-op; encodedFrames and
            // outputFormat keep their last values.
            codec = null;
        }
        if (inputSurface != null) {
            inputSurface.release();
            inputSurface = null;
        }
    }
}
