// Stand-in for the maker's WebRTC fork internals (p9): an I420 frame buffer held in Java memory, as the
// fork's own Java buffer is; the stand-ins use it for the frames they make.
package p9;

import com.baijiayun.VideoFrame;

import java.nio.ByteBuffer;

public class JavaI420Buffer implements VideoFrame.a_2 {

    private final int width;
    private final int height;
    private final ByteBuffer y;
    private final ByteBuffer u;
    private final ByteBuffer v;
    private int refCount = 1;

    private JavaI420Buffer(int width, int height) {
        this.width = width;
        this.height = height;
        int chroma = ((width + 1) / 2) * ((height + 1) / 2);
        y = ByteBuffer.allocateDirect(width * height);
        u = ByteBuffer.allocateDirect(chroma);
        v = ByteBuffer.allocateDirect(chroma);
    }

    /** A blank (black) buffer of the size. */
    public static JavaI420Buffer allocate(int width, int height) {
        JavaI420Buffer buffer = new JavaI420Buffer(width, height);
        for (int i = 0; i < buffer.u.capacity(); i++) {
            buffer.u.put(i, (byte) 128);
            buffer.v.put(i, (byte) 128);
        }
        return buffer;
    }

    /** The planes of one NV21 frame. */
    public static JavaI420Buffer fromNv21(byte[] nv21, int width, int height) {
        JavaI420Buffer buffer = new JavaI420Buffer(width, height);
        buffer.y.put(nv21, 0, Math.min(nv21.length, width * height));
        int chromaWidth = (width + 1) / 2;
        int chromaHeight = (height + 1) / 2;
        int uv = width * height;
        for (int row = 0; row < chromaHeight; row++) {
            for (int col = 0; col < chromaWidth; col++) {
                int index = uv + row * width + col * 2;
                buffer.v.put(row * chromaWidth + col, index < nv21.length ? nv21[index] : (byte) 128);
                buffer.u.put(row * chromaWidth + col, index + 1 < nv21.length ? nv21[index + 1] : (byte) 128);
            }
        }
        return buffer;
    }

    /** The source cropped to the rectangle and scaled (nearest sample) to the size. */
    public static JavaI420Buffer cropAndScale(VideoFrame.a_2 src, int cropX, int cropY, int cropWidth, int cropHeight,
            int scaleWidth, int scaleHeight) {
        JavaI420Buffer dst = new JavaI420Buffer(scaleWidth, scaleHeight);
        ByteBuffer srcY = src.g();
        ByteBuffer srcU = src.e();
        ByteBuffer srcV = src.h();
        for (int row = 0; row < scaleHeight; row++) {
            int sy = cropY + row * cropHeight / scaleHeight;
            for (int col = 0; col < scaleWidth; col++) {
                int sx = cropX + col * cropWidth / scaleWidth;
                dst.y.put(row * scaleWidth + col, srcY.get(sy * src.n() + sx));
            }
        }
        int chromaWidth = (scaleWidth + 1) / 2;
        int chromaHeight = (scaleHeight + 1) / 2;
        for (int row = 0; row < chromaHeight; row++) {
            int sy = (cropY + row * 2 * cropHeight / scaleHeight) / 2;
            for (int col = 0; col < chromaWidth; col++) {
                int sx = (cropX + col * 2 * cropWidth / scaleWidth) / 2;
                dst.u.put(row * chromaWidth + col, srcU.get(sy * src.l() + sx));
                dst.v.put(row * chromaWidth + col, srcV.get(sy * src.m() + sx));
            }
        }
        return dst;
    }

    @Override
    public int a() {
        return height;
    }

    @Override
    public synchronized void b() {
        refCount--;
    }

    @Override
    public int c() {
        return width;
    }

    @Override
    public synchronized void d() {
        refCount++;
    }

    @Override
    public VideoFrame.a_2 i() {
        d();
        return this;
    }

    @Override
    public ByteBuffer g() {
        return y.duplicate();
    }

    @Override
    public ByteBuffer e() {
        return u.duplicate();
    }

    @Override
    public ByteBuffer h() {
        return v.duplicate();
    }

    @Override
    public int n() {
        return width;
    }

    @Override
    public int l() {
        return (width + 1) / 2;
    }

    @Override
    public int m() {
        return (width + 1) / 2;
    }
}
