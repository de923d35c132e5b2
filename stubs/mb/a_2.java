// Stand-in for the maker's GPUImage-style filter library (mb): a GL frame buffer with its texture. No GL
// objects exist here; the ids are handed out by the stand-in.
package mb;

import java.util.concurrent.atomic.AtomicInteger;

public class a_2 {

    private static final AtomicInteger IDS = new AtomicInteger(1);

    private final int width;
    private final int height;
    private int frameBufferId;
    private int textureId;

    public a_2(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** Creates the frame buffer and its texture. */
    public void d() {
        frameBufferId = IDS.getAndIncrement();
        textureId = IDS.getAndIncrement();
    }

    /** Deletes them. */
    public void a() {
        frameBufferId = 0;
        textureId = 0;
    }

    /** The frame buffer id. */
    public int b() {
        return frameBufferId;
    }

    /** The texture id. */
    public int c() {
        return textureId;
    }
}
