/*
 * Wraps OpenGL ES 2.0 calls that create textures, compile and link shader programs, and set
 * uniforms. The upload helpers share one pattern. Passing NO_TEXTURE (-1) as the id generates a
 * texture, sets linear filtering and edge clamping, and allocates storage from the data. Passing
 * an existing id rebinds that texture and overwrites its contents in place. Each helper returns
 * the id to keep for the next call. Shader and program builders return 0 on failure after deleting
 * what they created, and apart from randomBetween the methods issue GL commands, so they must run
 * on a thread with a current GL context.
 */
package app.live;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.hardware.Camera;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import app.render.DebugLog;

public class GlUtil {
    public static final int NO_TEXTURE = -1;
    /**
     * Holds GL_TEXTURE_2D, the target used by the resource loader and the upload helpers. With no
     * mipmaps and clamp-to-edge wrapping, such textures stay usable at non-power-of-two sizes
     * under OpenGL ES 2.0.
     */
    private static final int NON_POWER_OF_TWO_MODE = GLES20.GL_TEXTURE_2D;

    /**
     * Creates a texture bound to the target given by the constant 0x8d65 rather than
     * GL_TEXTURE_2D, sets linear filtering and edge clamping, and leaves it bound. No storage is
     * allocated here.
     */
    public static int createTexture() {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        GLES20.glBindTexture(0x8d65, textures[0]);
        GLES20.glTexParameterf(0x8d65, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(0x8d65, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(0x8d65, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(0x8d65, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        return textures[0];
    }

    /**
     * Only reserves a name. Nothing is bound and no parameters or storage are set, so the caller
     * must configure the texture before sampling it.
     */
    public static int genTextureId() {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        return textures[0];
    }



    /**
     * Decodes a raw resource into a bitmap, uploads it as level 0 of a new GL_TEXTURE_2D texture,
     * recycles the bitmap and returns the texture id. Minification uses nearest sampling and
     * magnification uses linear.
     */
    public static int loadTextureFromResource(Context context, int resId) {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        int textureId = textures[0];
        GLES20.glBindTexture(NON_POWER_OF_TWO_MODE, textureId);
        GLES20.glTexParameterf(NON_POWER_OF_TWO_MODE, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
        GLES20.glTexParameterf(NON_POWER_OF_TWO_MODE, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(NON_POWER_OF_TWO_MODE, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(NON_POWER_OF_TWO_MODE, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        InputStream is = context.getResources().openRawResource(resId);
        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeStream(is);
        } finally {
            // The stream is closed even when decoding throws; a failure to close is only printed.
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        GLUtils.texImage2D(NON_POWER_OF_TWO_MODE, 0, bitmap, 0);
        bitmap.recycle();

        return textureId;
    }

    /**
     * Compiles the vertex shader first and stops if it fails. If the fragment shader then fails,
     * the vertex shader is deleted before returning 0. A link failure deletes both shaders and the
     * program, so a 0 result leaves nothing to clean up.
     */
    public static int loadProgram(String vertexSource, String fragmentSource) {
        int[] linkStatus = new int[1];
        int vertexShader = loadShader(vertexSource, GLES20.GL_VERTEX_SHADER);
        if (vertexShader == 0){
            DebugLog.error("Load Program","Vertex Shader Failed");
            return 0;
        }
        int fragmentShader = loadShader(fragmentSource, GLES20.GL_FRAGMENT_SHADER);
        if (fragmentShader == 0){
            DebugLog.error("Load Program","Fragment Shader Failed");
            GLES20.glDeleteShader(vertexShader);
            return 0;
        }
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus , 0);
        // GL reports a successful link as GL_TRUE (1), so any value of 0 or below counts as
        // failure.
        if (linkStatus[0] <= 0) {
            DebugLog.error("Load Program","Linking Failed");
            GLES20.glDeleteShader(vertexShader);
            GLES20.glDeleteShader(fragmentShader);
            GLES20.glDeleteProgram(program);
            return 0;
        }
        // After a successful link the shaders are flagged for deletion. The program keeps them attached,
        // so they are freed together with the program.
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);
        return program;

    }

    /**
     * Creates, compiles and checks one shader of type iType. On a compile error the info log goes
     * to the error log, the shader is deleted and 0 is returned. Callers treat 0 as failure
     * because GL never hands out 0 as a shader name.
     */
    public static int loadShader(String strSource, int iType) {
        int[] compiled = new int[1];
        int iShader = GLES20.glCreateShader(iType);
        GLES20.glShaderSource(iShader, strSource);
        GLES20.glCompileShader(iShader);
        GLES20.glGetShaderiv(iShader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        if (compiled[0] == 0) {
            DebugLog.error("Load Shader Failed", "Compilation\n" + GLES20.glGetShaderInfoLog(iShader));
            GLES20.glDeleteShader(iShader);
            return 0;
        }
        return iShader;
    }
    /**
     * Recycles the bitmap after the upload, so the caller must not use it again.
     */
    public static int uploadBitmap(Bitmap bitmap, int texId) {
        return uploadBitmapWithRecycle(bitmap, texId, true);
    }

    /**
     * With texId -1, a texture is generated and sized from the bitmap by texImage2D. Otherwise
     * texSubImage2D overwrites the existing texture from its origin, so the bitmap must fit inside
     * the size first allocated. With recycle false, the caller keeps ownership of the bitmap.
     */
    public static int uploadBitmapWithRecycle(Bitmap bitmap, int texId, boolean recycle) {
        int[] iArr = new int[1];
        if (texId == -1) {
            GLES20.glGenTextures(1, iArr, 0);
            GLES20.glBindTexture(NON_POWER_OF_TWO_MODE, iArr[0]);
            GLES20.glTexParameterf(NON_POWER_OF_TWO_MODE, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(NON_POWER_OF_TWO_MODE, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(NON_POWER_OF_TWO_MODE, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameterf(NON_POWER_OF_TWO_MODE, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLUtils.texImage2D(NON_POWER_OF_TWO_MODE, 0, bitmap, 0);
        } else {
            GLES20.glBindTexture(NON_POWER_OF_TWO_MODE, texId);
            GLUtils.texSubImage2D(NON_POWER_OF_TWO_MODE, 0, 0, 0, bitmap);
            iArr[0] = texId;
        }
        if (recycle) {
            bitmap.recycle();
        }
        return iArr[0];
    }

    /**
     * Follows the same create-or-update pattern for tightly packed 4-byte pixels. The buffer must
     * hold width*height*4 bytes, for example 640*480*4 = 1228800.
     */
    public static int uploadRgbaBuffer(ByteBuffer byteBuffer, int width, int height, int texId) {
        int[] iArr = new int[1];
        if (texId == -1) {
            GLES20.glGenTextures(1, iArr, 0);
            GLES20.glBindTexture(NON_POWER_OF_TWO_MODE, iArr[0]);
            GLES20.glTexParameterf(NON_POWER_OF_TWO_MODE, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(NON_POWER_OF_TWO_MODE, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(NON_POWER_OF_TWO_MODE, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameterf(NON_POWER_OF_TWO_MODE, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexImage2D(NON_POWER_OF_TWO_MODE, 0, 6408, width, height, 0, 6408, GLES20.GL_UNSIGNED_BYTE, byteBuffer);
        } else {
            GLES20.glBindTexture(NON_POWER_OF_TWO_MODE, texId);
            GLES20.glTexSubImage2D(NON_POWER_OF_TWO_MODE, 0, 0, 0, width, height, 6408, GLES20.GL_UNSIGNED_BYTE, byteBuffer);
            iArr[0] = texId;
        }
        return iArr[0];
    }

    public static int uploadCameraRgba(ByteBuffer byteBuffer, Camera.Size size, int texId) {
        return uploadRgbaBuffer(byteBuffer, size.width, size.height, texId);
    }

    /**
     * Works like uploadRgbaBuffer, but the pixel data comes from an IntBuffer with one int per
     * pixel.
     */
    public static int uploadRgbaInts(IntBuffer intBuffer, int width, int height, int texId) {
        int[] iArr = new int[1];
        if (texId == -1) {
            GLES20.glGenTextures(1, iArr, 0);
            GLES20.glBindTexture(NON_POWER_OF_TWO_MODE, iArr[0]);
            GLES20.glTexParameterf(NON_POWER_OF_TWO_MODE, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(NON_POWER_OF_TWO_MODE, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(NON_POWER_OF_TWO_MODE, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameterf(NON_POWER_OF_TWO_MODE, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexImage2D(NON_POWER_OF_TWO_MODE, 0, 6408, width, height, 0, 6408, GLES20.GL_UNSIGNED_BYTE, intBuffer);
        } else {
            GLES20.glBindTexture(NON_POWER_OF_TWO_MODE, texId);
            GLES20.glTexSubImage2D(NON_POWER_OF_TWO_MODE, 0, 0, 0, width, height, 6408, GLES20.GL_UNSIGNED_BYTE, intBuffer);
            iArr[0] = texId;
        }

        return iArr[0];
    }

    public static int uploadCameraRgbaInts(IntBuffer intBuffer, Camera.Size size, int texId) {
        return uploadRgbaInts(intBuffer, size.width, size.height, texId);
    }

    /**
     * Builds a fresh ARGB_8888 bitmap from the buffer's backing array, so the IntBuffer must be
     * array-backed and hold at least width*height ints. uploadBitmap recycles that bitmap right
     * after the upload.
     */
    public static int uploadIntsAsBitmap(IntBuffer intBuffer, Camera.Size size, int texId) {
        return uploadBitmap(Bitmap.createBitmap(intBuffer.array(),size.width,size.height, Bitmap.Config.ARGB_8888),texId);
    }
    /**
     * Uploads one byte per texel, the form the preview uses for each YUV plane. For a 640x480
     * frame, the Y texture is 640x480 and the U and V textures are 320x240.
     */
    public static int uploadLuminance(ByteBuffer byteBuffer, int width, int height, int texId) {
        int[] iArr = new int[1];
        if (texId == -1) {
            GLES20.glGenTextures(1, iArr, 0);
            GLES20.glBindTexture(NON_POWER_OF_TWO_MODE, iArr[0]);
            GLES20.glTexParameterf(NON_POWER_OF_TWO_MODE, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(NON_POWER_OF_TWO_MODE, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(NON_POWER_OF_TWO_MODE, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameterf(NON_POWER_OF_TWO_MODE, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexImage2D(NON_POWER_OF_TWO_MODE, 0, 0x1909, width, height, 0, 0x1909, GLES20.GL_UNSIGNED_BYTE, byteBuffer);
        } else {
            GLES20.glBindTexture(NON_POWER_OF_TWO_MODE, texId);
            GLES20.glTexSubImage2D(NON_POWER_OF_TWO_MODE, 0, 0, 0, width, height, 0x1909, GLES20.GL_UNSIGNED_BYTE, byteBuffer);
            iArr[0] = texId;
        }
        return iArr[0];
    }


    /**
     * Math.random lies in [0,1), so the result lies in [x,y) when x<y. For x=2, y=6 and a draw of
     * 0.25, the result is 2+4*0.25 = 3.
     */
    public static float randomBetween(float x,float y){
        return x + (y - x)* (float) Math.random();
    }


    /**
     * The uniform setters act on whichever program is current from glUseProgram, at the given
     * uniform location.
     */
    public static void setUniform1f(int i, float f){
        GLES20.glUniform1f(i,f);
    }

    /**
     * The count is the array length, so the whole array fills a float uniform array. The vector
     * setters below send a single vector and need at least 2, 3 or 4 floats.
     */
    public static void setUniform1fv(int i, float[] fArr){
        GLES20.glUniform1fv(i,fArr.length, FloatBuffer.wrap(fArr));
    }

    public static void setUniform2fv(int i,float[] fArr){
        GLES20.glUniform2fv(i,1,FloatBuffer.wrap(fArr));
    }

    public static void setUniform3fv(int i, float[] fArr){
        GLES20.glUniform3fv(i,1,FloatBuffer.wrap(fArr));
    }

    public static void setUniform4fv(int i, float[] fArr){
        GLES20.glUniform4fv(i,1,FloatBuffer.wrap(fArr));
    }
    public static void setUniform1i(int i, int a){
        GLES20.glUniform1i(i,a);
    }

    public static void setUniform2f(int i, PointF pointF) {
        GLES20.glUniform2fv(i,1,new float[]{pointF.x,pointF.y},0);
    }

    /**
     * Transpose is false, so the 9 or 16 floats must be in column-major order.
     */
    public static void setUniformMatrix3fv(int i, float[] fArr) {
        GLES20.glUniformMatrix3fv(i,1,false,fArr,0);
    }

    public static void setUniformMatrix4fv(int i, float[] fArr) {
        GLES20.glUniformMatrix4fv(i,1,false,fArr,0);
    }
}
