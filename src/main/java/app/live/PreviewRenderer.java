/*
 * Draws the camera preview as a full-screen quad with OpenGL ES 2.0. The static usePlanarYuv flag,
 * read once at construction, picks the path. Planar frames become three one-byte textures
 * converted to RGB in the fragment shader; otherwise an RGBA texture goes through the blend
 * shader. Producers call updateFrame, which copies the Y, U and V planes into CPU buffers and
 * queues their texture upload. onDrawFrame runs that queue after glUseProgram, binds the textures
 * and draws only when enabled is set and a frame has been uploaded. The static flags are shared by
 * every instance, and setRotation must run before the first draw.
 */
package app.live;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.os.Environment;

import java.io.FileOutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.LinkedList;
import java.util.Queue;

public class PreviewRenderer {
    private static final boolean DEBUG = false;
    private static final String TAG = "TeaMediaPreview";

    private static final int COORDS_PER_VERTEX = 2;
    /**
     * Bytes between consecutive vertices: 2 floats of 4 bytes each, for both the position buffer
     * and the texture coordinate buffer.
     */
    private static final int VERTEX_STRIDE = 8;

    /**
     * These flags are static, so toggling drawing or mirroring on one renderer affects every
     * renderer.
     */
    private static boolean enabled = true;
    private static boolean mirrored;
    public static boolean usePlanarYuv;
    /**
     * Set to true by the first queued plane upload; until then onDrawFrame skips the draw call.
     */
    public static boolean hasFrame;

    private String fragmentShaderSource;
    private int program;
    private FloatBuffer vertexBuffer;
    private FloatBuffer textureBuffer;
    private int textureCoordLocation;
    private int positionLocation;
    private int textureWidthOffsetLocation;
    private int textureHeightOffsetLocation;
    private int previewWidth;
    private int previewHeight;

    public ByteBuffer yBuffer;
    public ByteBuffer uBuffer;
    public ByteBuffer vBuffer;
    public ByteBuffer rgbaBuffer;
    public Bitmap bitmap;
    private long timestamp;

    private int rotation;

    private int rgbaTexture = GlUtil.NO_TEXTURE;
    private int yTexture = GlUtil.NO_TEXTURE;
    private int uTexture = GlUtil.NO_TEXTURE;
    private int vTexture = GlUtil.NO_TEXTURE;
    /**
     * Generated in the constructor and exposed by getInputTexture; nothing in this class binds or
     * fills it.
     */
    private int inputTexture = GlUtil.NO_TEXTURE;

    /**
     * Hold these defaults until setViewSize is called; they are used only to compute the texture
     * offset uniforms.
     */
    private int viewWidth = 480;
    private int viewHeight = 640;


    private String vertexShaderSource = "" +
            "attribute vec4 position;\n" +
            "attribute vec2 inputTexture;\n" +
            "varying vec2 textureCoordinate;" +
            "void main(){\n" +
            "gl_Position = position;\n" +
            "textureCoordinate = inputTexture;\n" +
            "}\n";
    /**
     * Each plane texture holds one byte per texel, read from the red channel. U and V are shifted
     * by 0.5 so neutral chroma becomes zero. GLSL mat3 takes its arguments as columns, giving R =
     * Y + 1.13983V, G = Y - 0.39465U - 0.58060V and B = Y + 2.03211U. For Y=0.5 and U=V=0.5, the
     * output is grey (0.5, 0.5, 0.5).
     */
    private String yuvFragmentShaderSource = "" +
            "uniform sampler2D SamplerY;\n" +
            "uniform sampler2D SamplerU;\n" +
            "uniform sampler2D SamplerV;\n" +
            "varying lowp vec2 textureCoordinate;\n" +
            "void main(void) {\n" +
            "mediump vec3 yuv;\n" +
            "lowp vec3 rgb;\n" +
            "yuv.x = texture2D(SamplerY, textureCoordinate).r;\n" +
            "yuv.y = texture2D(SamplerU, textureCoordinate).r - 0.5;\n" +
            "yuv.z = texture2D(SamplerV, textureCoordinate).r - 0.5;\n" +
            "rgb = mat3(1,       1,          1,\n" +
            "0,       -0.39465,   2.03211,\n" +
            "1.13983, -0.58060,   0) * yuv;\n" +
            "gl_FragColor = vec4(rgb, 1);\n" +
            "}\n";

    /**
     * Outputs the average of the two sampled colours, each weighted 0.5.
     */
    private String blendFragmentShaderSource = "" +
            "precision mediump float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform sampler2D inputTexture;\n" +
            "uniform sampler2D inputTextureMask;\n" +
            "void main() {\n" +
            "vec4 base = texture2D(inputTexture, textureCoordinate);\n" +
            "vec4 mask = texture2D(inputTextureMask, textureCoordinate);\n" +
            "gl_FragColor = base*0.5 + mask*0.5;\n" +
            "}\n";

    //world rotate 0 display at 270
    private final float[] texCoords270 = new float[]{
            0f, 1f,
            1f, 1f,
            1f, 0f,

            0f, 1f,
            1f, 0f,
            0f, 0f
    };

    //world rotate 0 display at mirror 270
    private final float[] texCoordsMirrored270 = new float[]{
            0f, 0f,
            1f, 0f,
            1f, 1f,

            0f, 0f,
            1f, 1f,
            0f, 1f
    };

    /**
     * Each pair is the texture coordinate for the vertex at the same index in vertexCoords. Here
     * bottom-left (-1,-1) samples (1,1) and top-right (1,1) samples (0,0).
     */
    private final float[] texCoords90 = new float[]{
            1f, 1f,
            0f, 1f,
            0f, 0f,

            1f, 1f,
            0f, 0f,
            1f, 0f
    };

    /**
     * Two triangles cover clip space from (-1,-1) to (1,1): bottom-left, top-left, top-right, then
     * bottom-left, top-right, bottom-right. The 12 floats give 6 vertices.
     */
    private final float[] vertexCoords = new float[]{
            -1.0f, -1.0f,
            -1.0f, 1.0f,
            1.0f, 1.0f,

            -1.0f, -1.0f,
            1.0f, 1.0f,
            1.0f, -1.0f
    };
    private final String logPath = Environment.getExternalStorageDirectory().getAbsolutePath() +"/facebeauty.log";
    public FileOutputStream logStream = null;
    /**
     * Tasks can be queued from any thread and run inside onDrawFrame, one queue before the draw
     * and one after it. Each queue serves as its own lock.
     */
    public final Queue<Runnable> preDrawQueue;
    public final Queue<Runnable> postDrawQueue;

    private Context context ;


    public void release() {
    }

    /**
     * The constructor issues GL calls to generate a texture name and compile shaders, so it must
     * run on a thread with a current GL context, with usePlanarYuv already set.
     */
    public PreviewRenderer(Context context) {
        this.context = context;
        preDrawQueue = new LinkedList<Runnable>();
        postDrawQueue = new LinkedList<Runnable>();
        inputTexture = GlUtil.genTextureId();

        initGl();
    }

    private void initGl() {

        // Client-side vertex arrays need direct, native-order buffers. This one holds 12 floats,
        // the length of every texture coordinate table, and stays unfilled until setRotation.
        ByteBuffer textureBuffer = ByteBuffer.allocateDirect(4 * texCoords270.length);
        textureBuffer.order(ByteOrder.nativeOrder());
        this.textureBuffer = textureBuffer.asFloatBuffer();


        ByteBuffer vertexBuffer = ByteBuffer.allocateDirect(4 * this.vertexCoords.length);
        vertexBuffer.order(ByteOrder.nativeOrder());
        this.vertexBuffer = vertexBuffer.asFloatBuffer();
        this.vertexBuffer.put(this.vertexCoords);
        ((Buffer) this.vertexBuffer).position(0);


        // The shader is fixed here, while onDrawFrame re-reads usePlanarYuv to choose its
        // samplers, so the flag must not change after construction.
        if (!usePlanarYuv) {
            fragmentShaderSource = blendFragmentShaderSource;
        } else {
            fragmentShaderSource = yuvFragmentShaderSource;
        }
        program = GlUtil.loadProgram(vertexShaderSource,fragmentShaderSource);

        textureCoordLocation = GLES20.glGetAttribLocation(program, "inputTexture");
        positionLocation = GLES20.glGetAttribLocation(program, "position");

        initUniforms();

    }

    /**
     * Keeps the current bitmap when the size matches; otherwise recycles it and creates an
     * ARGB_8888 bitmap of the new size.
     */
    private void ensureBitmap(int width, int height) {
        if (bitmap != null && bitmap.getWidth() == width && bitmap.getHeight() == height) {
            return;
        }
        if (bitmap != null) {
            bitmap.recycle();
        }
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }


    /**
     * Holds the queue's lock while running, so other threads queueing on it wait until the pass
     * ends. A task added by a running task is run in the same pass because the loop re-checks
     * isEmpty.
     */
    private void runPending(Queue<Runnable> queue) {
        synchronized (queue) {
            while (!queue.isEmpty()) {
                queue.poll().run();
            }
        }
    }

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    public static void setMirroredDefault(boolean mirroredDefault) {
        mirrored = mirroredDefault;
    }

    /**
     * Mirroring is static. Reapplying the current rotation refills the coordinates, which only
     * changes the picture at 270 because 90 has no mirrored table.
     */
    public void setMirrored(boolean mirror) {
        mirrored = mirror;
        setRotation(rotation);
    }

    public void setViewSize(int viewWidth, int viewHeight) {
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        updateTextureOffsets();
    }



    /**
     * Queues the values of getWidthScale (which returns 1) divided by the view width and by the
     * view height. For a 480x640 view these are about 0.00208 and 0.00156.
     */
    private void updateTextureOffsets() {
        float widthScale = getWidthScale();
        queueUniformFloat(textureWidthOffsetLocation, widthScale / (float) viewWidth);
        queueUniformFloat(textureHeightOffsetLocation, widthScale / (float) viewHeight);
    }

    /**
     * Rebuilds the CPU buffers and textures only when the preview size changes or no RGBA buffer
     * exists yet. It calls GL directly, so it must run on the GL thread. For 640x480, RGBA needs
     * 1228800 bytes, while planar mode uses 307200 bytes for Y and 76800 bytes each for the
     * 320x240 U and V planes. Existing texture ids are passed back in, so those textures are
     * overwritten in place.
     */
    public void allocateBuffers(int previewWidth, int previewHeight) {
        if (rgbaBuffer == null || this.previewWidth != previewWidth || this.previewHeight != previewHeight) {
            this.previewWidth = previewWidth;
            this.previewHeight = previewHeight;
            if (!usePlanarYuv) {
                rgbaBuffer = ByteBuffer.allocate(previewWidth * previewHeight * 4);
                rgbaTexture = GlUtil.uploadRgbaBuffer(rgbaBuffer, previewWidth, previewHeight, rgbaTexture);
            } else {
                yBuffer = ByteBuffer.allocate(previewWidth * previewHeight);
                uBuffer = ByteBuffer.allocate(previewWidth * previewHeight / 4);
                vBuffer = ByteBuffer.allocate(previewWidth * previewHeight / 4);

                yTexture = GlUtil.uploadLuminance(yBuffer, previewWidth, previewHeight, yTexture);
                uTexture = GlUtil.uploadLuminance(uBuffer, previewWidth / 2, previewHeight / 2, uTexture);
                vTexture = GlUtil.uploadLuminance(vBuffer, previewWidth / 2, previewHeight / 2, vTexture);

            }
        }
    }


    /**
     * Expects one planar frame in an array-backed buffer: a Y plane of width*height bytes, then U
     * and V planes of a quarter of that each, width*height*3/2 bytes in all. For 640x480, Y covers
     * 0..307199, U starts at 307200 and V at 384000, each 76800 bytes. The plane buffers are
     * allocated at the first size seen and are not resized here, so later frames must not be
     * larger.
     */
    public void updateFrame(ByteBuffer buffer, final int width, final int height) {
        if (yBuffer == null) {
            yBuffer = ByteBuffer.allocate(width * height);
        }
        if (uBuffer == null) {
            uBuffer = ByteBuffer.allocate(width * height / 4);
        }
        if (vBuffer == null) {
            vBuffer = ByteBuffer.allocate(width * height / 4);
        }
        // planar frame: Y plane, then quarter-size U and V planes
        System.arraycopy(buffer.array(), 0, yBuffer.array(), 0, width * height);
        System.arraycopy(buffer.array(), width * height, uBuffer.array(), 0, width * height / 4);
        System.arraycopy(buffer.array(), width * height * 5 / 4, vBuffer.array(), 0, width * height / 4);

        // The upload is queued only when the pre-draw queue is empty. Frames arriving faster than
        // draws only refresh the CPU planes, and the pending upload reads whatever the planes hold
        // when it runs.
        if (preDrawQueue.isEmpty()) {
            queueOnDraw(new Runnable()  {
                @Override
                public void run() {
                    hasFrame = true;
                    yTexture = GlUtil.uploadLuminance(yBuffer, width, height, yTexture);
                    uTexture = GlUtil.uploadLuminance(uBuffer, width / 2, height / 2, uTexture);
                    vTexture = GlUtil.uploadLuminance(vBuffer, width / 2, height / 2, vTexture);

                }
            });
        }
    }


    /**
     * Writes the table for 90 or 270, mirrored or not, into the shared texture coordinate buffer.
     * Other values leave both the field and the coordinates unchanged. The buffer is filled only
     * here, so this must be called with 90 or 270 before the first draw.
     */
    public void setRotation(int rotation) {
        switch (rotation) {
            case 90:
                this.rotation = 90;
                textureBuffer.put(texCoords90);
                break;
            case 270:
                this.rotation = 270;
                if (mirrored) {
                    textureBuffer.put(texCoordsMirrored270);
                }
                else {
                    textureBuffer.put(texCoords270);
                }
                break;
        }
        ((Buffer) textureBuffer).position(0);
    }

    public void toggleEnabled() {
        enabled = !enabled;
    }


    public float getWidthScale() {
        return (float) 1;
    }

    public float getHeightScale() {
        return (float) 1;
    }


    public int getInputTexture() {
        return inputTexture;
    }

    public int getProgram() {
        return program;
    }

    public int getRgbaTexture() {
        return rgbaTexture;
    }


    public int getUTexture() {
        return uTexture;
    }

    public int getVTexture() {
        return vTexture;
    }

    public int getYTexture() {
        return yTexture;
    }

    public void initUniforms() {
        float widthScale = getWidthScale();
        textureWidthOffsetLocation = GLES20.glGetUniformLocation(program, "textureWidthOffset");
        textureHeightOffsetLocation = GLES20.glGetUniformLocation(program, "textureHeightOffset");
    }

    /**
     * glUseProgram comes first so queued glUniform calls from queueUniformFloat apply to this
     * program, and plane uploads finish before the textures are bound for drawing.
     */
    public void onDrawFrame() {
        GLES20.glUseProgram(program);
        runPending(preDrawQueue);

        GLES20.glVertexAttribPointer(textureCoordLocation, COORDS_PER_VERTEX,
                GLES20.GL_FLOAT, false,
                VERTEX_STRIDE, textureBuffer);

        GLES20.glVertexAttribPointer(positionLocation, COORDS_PER_VERTEX,
                GLES20.GL_FLOAT, false,
                VERTEX_STRIDE, vertexBuffer);

        GLES20.glEnableVertexAttribArray(textureCoordLocation);
        GLES20.glEnableVertexAttribArray(positionLocation);


        // RGBA mode samples unit 0. Planar mode binds Y, U and V to units 0, 1 and 2 and points
        // each sampler uniform at its unit.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        if (!usePlanarYuv) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, rgbaTexture);
            GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "inputTexture"), 0);
        } else {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, yTexture);
            GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "SamplerY"), 0);

            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, uTexture);
            GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "SamplerU"), 1);

            GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, vTexture);
            GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "SamplerV"), 2);
        }


        if (enabled && hasFrame) {
            // Draws 12 floats / 2 = 6 vertices as two triangles.
            GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, vertexCoords.length / COORDS_PER_VERTEX);
        }

        GLES20.glDisableVertexAttribArray(positionLocation);
        GLES20.glDisableVertexAttribArray(textureCoordLocation);

        // Post-draw tasks run after the attributes are disabled, while this program is still
        // current.
        runPending(postDrawQueue);
    }




    public void queueOnDraw(final Runnable runnable) {
        synchronized (preDrawQueue) {
            preDrawQueue.add(runnable);
        }
    }

    public void queueAfterDraw(final Runnable runnable) {
        synchronized (postDrawQueue) {
            postDrawQueue.add(runnable);
        }
    }

    /**
     * Defers the uniform write to the next onDrawFrame, after glUseProgram, so the value lands in
     * this renderer's program even when the call comes from another thread.
     */
    public void queueUniformFloat(final int location, final float floatValue) {
        queueOnDraw(new Runnable() {
            @Override
            public void run() {
                GLES20.glUniform1f(location, floatValue);
            }
        });
    }

}
