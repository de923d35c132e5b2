/*
 * Data holder for one video frame: the pixels as a byte array or ByteBuffer, the size, a
 * timestamp, format codes, a rotation code and an optional texture descriptor. The integer
 * constants group the codes for image format, buffer and rotation.
 */
package rtc.core;

import java.nio.ByteBuffer;

/**
 * 视频帧
 */

public class RtcVideoFrame implements Cloneable {
    /**
     * 图像数据格式
     */
    public final static int FORMAT_NONE        = 0;
    public final static int FORMAT_TEXTURE     = 1;
    public final static int FORMAT_RGBA        = 2;
    public final static int FORMAT_BGRA        = 3;
    public final static int FORMAT_I420        = 1;
    public final static int FORMAT_NV21        = 2;

    /**
     * 图像数据缓冲区
     */
    public final static int BUFFER_NONE           = 0;
    public int               pixelFormat;              ///< 像素格式
    public byte[]            data;                     ///< 视频数据，byte[] 类型
    public ByteBuffer        buffer;                   ///< 视频数据，{@link ByteBuffer} 类型
    public int               width;                    ///< 分辨率width。
    public int               height;                   ///< 分辨率height。
    public long              timestamp;                ///< 时间戳
    public int               format;
    /**
     * 图像旋转角度
     */
    public static final int ROTATION_0     = 0;
    public static final int ROTATION_90    = 1;
    public static final int ROTATION_180   = 2;
    public int rotation;

    public TextureFrame texture;            ///< 纹理信息

    /**
     * super.clone copies fields shallowly, so data and buffer stay shared with the original. Only
     * the texture descriptor is replaced, by its own copy from TextureFrame.clone, and texture
     * must be non-null for that call.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        RtcVideoFrame vfCloned = null;
        try {
            vfCloned = (RtcVideoFrame) super.clone();
            vfCloned.texture = (TextureFrame) vfCloned.texture.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return vfCloned;
    }

}
