// Stand-in for the maker's WebRTC fork internals (p9): a GL texture frame buffer (a height, c width, j
// texture id, k transform matrix). Converting it to I420 goes through its converter (e4_2).
package p9;

import android.graphics.Matrix;
import android.os.Handler;

import com.baijiayun.VideoFrame;

public class o3_2 implements VideoFrame.b_2 {

    private final int width;
    private final int height;
    private final VideoFrame.b_2.a_2 type;
    private final int id;
    private final Matrix transformMatrix;
    private final Handler toI420Handler;
    private final e4_2 yuvConverter;
    private final Runnable releaseCallback;
    private int refCount = 1;

    public o3_2(int width, int height, VideoFrame.b_2.a_2 type, int id, Matrix transformMatrix, Handler toI420Handler,
            e4_2 yuvConverter, Runnable releaseCallback) {
        this.width = width;
        this.height = height;
        this.type = type;
        this.id = id;
        this.transformMatrix = transformMatrix;
        this.toI420Handler = toI420Handler;
        this.yuvConverter = yuvConverter;
        this.releaseCallback = releaseCallback;
    }

    @Override
    public int a() {
        return height;
    }

    @Override
    public void b() {
        boolean last;
        synchronized (this) {
            last = --refCount == 0;
        }
        if (last && releaseCallback != null) {
            releaseCallback.run();
        }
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
        return yuvConverter != null ? yuvConverter.convert(this) : JavaI420Buffer.allocate(width, height);
    }

    @Override
    public int j() {
        return id;
    }

    @Override
    public Matrix k() {
        return transformMatrix;
    }
}
