// Stand-in for the maker's WebRTC fork (com.baijiayun): YUV plane copying, done in Java as the native
// helper does it.
package com.baijiayun;

import java.nio.ByteBuffer;

public class YuvHelper {

    /**
     * Copies an I420 frame into dst as NV12: the Y plane, then the two chroma planes interleaved
     * (first plane given, then second plane).
     */
    public static void f(ByteBuffer srcY, int srcStrideY, ByteBuffer srcU, int srcStrideU, ByteBuffer srcV,
            int srcStrideV, ByteBuffer dst, int width, int height) {
        final int chromaWidth = (width + 1) / 2;
        final int chromaHeight = (height + 1) / 2;
        final int minSize = width * height + chromaWidth * chromaHeight * 2;
        if (dst.capacity() < minSize) {
            throw new IllegalArgumentException("Expected destination buffer capacity to be at least " + minSize
                    + " was " + dst.capacity());
        }
        int pos = 0;
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                dst.put(pos++, srcY.get(row * srcStrideY + col));
            }
        }
        for (int row = 0; row < chromaHeight; row++) {
            for (int col = 0; col < chromaWidth; col++) {
                dst.put(pos++, srcU.get(row * srcStrideU + col));
                dst.put(pos++, srcV.get(row * srcStrideV + col));
            }
        }
    }
}
