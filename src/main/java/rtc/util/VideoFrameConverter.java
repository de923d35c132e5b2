package rtc.util;

import android.os.Handler;

import com.baijiayun.VideoFrame;

import java.nio.ByteBuffer;

import p9.JavaI420Buffer;
import rtc.EglContext;
import rtc.core.TextureFrame;
import rtc.core.RtcVideoFrame;

/**
 * Converts between the engine's video frames and the RtcVideoFrame frames the app's capture
 * callback works on. Frames reach the app as I420 bytes; a texture frame is read back to I420
 * first.
 */
public class VideoFrameConverter {

    /**
     * The frame as I420 bytes, with its size, rotation index and time stamp; null without a frame.
     */
    public static RtcVideoFrame fromVideoFrame(VideoFrame frame) {
        if (frame == null) {
            return null;
        }
        VideoFrame.Buffer buffer = frame.o();
        VideoFrame.a_2 i420 = buffer.i();
        int width = i420.c();
        int height = i420.a();
        int chromaWidth = (width + 1) / 2;
        int chromaHeight = (height + 1) / 2;
        byte[] data = new byte[width * height + chromaWidth * chromaHeight * 2];
        copyPlane(i420.g(), i420.n(), width, height, data, 0);
        copyPlane(i420.e(), i420.l(), chromaWidth, chromaHeight, data, width * height);
        copyPlane(i420.h(), i420.m(), chromaWidth, chromaHeight, data, width * height + chromaWidth * chromaHeight);
        i420.b();

        RtcVideoFrame out = new RtcVideoFrame();
        out.format = RtcVideoFrame.FORMAT_I420;
        out.pixelFormat = RtcVideoFrame.FORMAT_NONE;
        out.data = data;
        out.width = width;
        out.height = height;
        out.timestamp = frame.s();
        out.rotation = frame.r() / 90;
        out.texture = new TextureFrame();
        out.texture.textureWidth = width;
        out.texture.textureHeight = height;
        if (buffer instanceof VideoFrame.b_2) {
            out.texture.transform = ((VideoFrame.b_2) buffer).k();
        }
        return out;
    }

    /**
     * A frame of the engine from the app's frame: its data as I420 (or NV21 when format says so),
     * or its buffer when it has no byte array. Returns null when the frame carries neither. The
     * handler and EGL context are those of the engine's frame processing; frames built here live
     * in memory and need neither.
     */
    public static VideoFrame toVideoFrame(RtcVideoFrame frame, Handler handler, EglContext eglContext) {
        if (frame == null || frame.width <= 0 || frame.height <= 0) {
            return null;
        }
        byte[] data = frame.data;
        if (data == null && frame.buffer != null) {
            ByteBuffer src = frame.buffer.duplicate();
            src.rewind();
            data = new byte[src.remaining()];
            src.get(data);
        }
        if (data == null) {
            return null;
        }
        JavaI420Buffer buffer;
        if (frame.format == RtcVideoFrame.FORMAT_NV21) {
            buffer = JavaI420Buffer.fromNv21(data, frame.width, frame.height);
        } else {
            int width = frame.width;
            int height = frame.height;
            int chromaWidth = (width + 1) / 2;
            int chromaSize = chromaWidth * ((height + 1) / 2);
            if (data.length < width * height + chromaSize * 2) {
                return null;
            }
            buffer = JavaI420Buffer.allocate(width, height);
            buffer.g().put(data, 0, width * height);
            buffer.e().put(data, width * height, chromaSize);
            buffer.h().put(data, width * height + chromaSize, chromaSize);
        }
        return new VideoFrame(buffer, (frame.rotation % 4) * 90, frame.timestamp);
    }

    private static void copyPlane(ByteBuffer plane, int stride, int width, int height, byte[] dst, int offset) {
        ByteBuffer src = plane.duplicate();
        for (int row = 0; row < height; row++) {
            src.position(row * stride);
            src.get(dst, offset + row * width, width);
        }
    }
}
