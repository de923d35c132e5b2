/*
 * Each frame given to n is copied into a new byte array of the output size on the calling thread.
 * The array is then queued on a single-thread executor that appends it to the file, so frames are
 * written in the order they arrive. The file opens in the constructor and stays open until close
 * drains the queue.
 */
package rtc.media;

import com.baijiayun.VideoFrame;
import com.baijiayun.VideoSink;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import app.rtc.LogUtil;

/**
 * Writes the frames of a remote track to a raw I420 file of a fixed size. Each frame is cropped or
 * padded with black to that size around its top-left corner. Writing runs on an own thread.
 */
public class VideoFileWriter implements VideoSink {
    private static final String TAG = "bjyrtc-VideoFileWriter";

    private final int outputWidth;
    private final int outputHeight;
    private final Object sharedContext;
    private final FileOutputStream out;
    private final ExecutorService writer = Executors.newSingleThreadExecutor();
    /**
     * Incremented only on the writer thread, and read in close after the executor has terminated.
     */
    private int frameCount;

    /**
     * @param sharedContext the EGL context of the renderers; frames arrive as I420 and need none
     */
    public VideoFileWriter(String path, int outputWidth, int outputHeight, Object sharedContext) throws IOException {
        this.outputWidth = outputWidth;
        this.outputHeight = outputHeight;
        this.sharedContext = sharedContext;
        this.out = new FileOutputStream(path);
    }

    @Override
    public void n(VideoFrame frame) {
        final VideoFrame.a_2 i420 = frame.o().i();
        // For 640x360 this is 345600 bytes: 230400 for the full-size plane and 57600 for each of
        // the two quarter-size planes.
        final byte[] data = new byte[outputWidth * outputHeight * 3 / 2];
        copyPlane(i420.g(), i420.n(), i420.c(), i420.a(), data, 0, outputWidth, outputHeight, (byte) 16);
        int chromaWidth = outputWidth / 2;
        int chromaHeight = outputHeight / 2;
        // With a 640x360 output, uOffset is 230400 and vOffset is 288000. The output chroma sizes
        // round down, while the source ones below round up, so a source 641 pixels wide is read as
        // 321 chroma columns.
        int uOffset = outputWidth * outputHeight;
        int vOffset = uOffset + chromaWidth * chromaHeight;
        copyPlane(i420.e(), i420.l(), (i420.c() + 1) / 2, (i420.a() + 1) / 2, data, uOffset, chromaWidth, chromaHeight, (byte) 128);
        copyPlane(i420.h(), i420.m(), (i420.c() + 1) / 2, (i420.a() + 1) / 2, data, vOffset, chromaWidth, chromaHeight, (byte) 128);
        i420.b();
        writer.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    out.write(data);
                    ++frameCount;
                } catch (IOException e) {
                    LogUtil.error(TAG, "Failed to write frame: " + e.getMessage());
                }
            }
        });
    }

    /**
     * Fills a dstWidth by dstHeight area row by row. Positions inside the source are read with
     * absolute gets at row*srcStride+col, and every other position gets fill. A larger source is
     * cut off at its right and bottom edges.
     */
    private static void copyPlane(ByteBuffer src, int srcStride, int srcWidth, int srcHeight, byte[] dst, int dstOffset,
                                  int dstWidth, int dstHeight, byte fill) {
        for (int row = 0; row < dstHeight; ++row) {
            for (int col = 0; col < dstWidth; ++col) {
                byte value = fill;
                if (row < srcHeight && col < srcWidth) {
                    value = src.get(row * srcStride + col);
                }
                dst[dstOffset + row * dstWidth + col] = value;
            }
        }
    }

    /**
     * Writes the frames still queued and closes the file.
     */
    public void close() {
        // shutdown lets the writes already queued finish but makes the executor refuse new ones,
        // so n must not be called after close.
        writer.shutdown();
        try {
            // Waits in two-second steps until every queued frame is written, and only then closes
            // the stream.
            while (!writer.awaitTermination(2, TimeUnit.SECONDS)) {
                LogUtil.info(TAG, "Waiting for queued frames to be written");
            }
            out.close();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (IOException e) {
            LogUtil.error(TAG, "Failed to close file: " + e.getMessage());
        }
        LogUtil.info(TAG, "Video file closed after " + frameCount + " frames");
    }
}
