/*
 * Describes a frame held as a GPU texture: its id, its size, the EGL10 or EGL14 context that owns
 * it, and a transform matrix.
 */
package rtc.core;

import android.graphics.Matrix;

import javax.microedition.khronos.egl.EGLContext;

/**
 * Texture 类型的视频帧
 */

public class TextureFrame implements Cloneable {
    public EGLContext eglContext;                          ///< EGL10 上下文
    public android.opengl.EGLContext androidEglContext;    ///< EGL14 上下文
    public Matrix transform;                               ///< 纹理的变换矩阵
    public int textureId;                                  ///< 纹理 id
    public int textureHeight;
    public int textureWidth;

    /**
     * Shallow copy: the clone shares the EGL contexts and the Matrix with the original, and only
     * the int fields are independent.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        TextureFrame tfCloned = null;
        try {
            tfCloned = (TextureFrame) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return tfCloned;
    }

}
