/*
 * Turns one VideoFrame into JPEG bytes. It reads a VideoFrame.a_2 through frame.o().i() and passes
 * values read from it, together with a direct ByteBuffer of frameSize bytes, to YuvHelper.f. It
 * then copies that ByteBuffer into an array, which YuvImage reads as NV21 and compresses at the
 * given quality.
 */
package app.lorrazo.webrtc;

import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;

import com.baijiayun.VideoFrame;
import com.baijiayun.YuvHelper;

import java.io.ByteArrayOutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class FrameJpegEncoder {

    public static byte[] encodeToJpeg(VideoFrame frame, int quality) {
        VideoFrame.a_2 buffer = frame.o().i();

        int yStride = buffer.n();
        int vStride = buffer.m();
        int uStride = buffer.l();

        // buffer.a() is the height passed to YuvImage; with strides 640, 320 and 320 and a() of
        // 480, this is 307200 + 76800 + 76800 = 460800 bytes.
        int frameSize = yStride * buffer.a() + uStride * buffer.a() / 2 + vStride * buffer.a() / 2;
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(frameSize);

        YuvHelper.f(
                buffer.g(), yStride, buffer.h(), vStride, buffer.e(), uStride,
                byteBuffer, buffer.c(), buffer.a());

        byte[] data = new byte[frameSize];
        ((Buffer) byteBuffer).rewind();
        byteBuffer.get(data);

        YuvImage image = new YuvImage(data, ImageFormat.NV21, buffer.c(), buffer.a(), null);
        ByteArrayOutputStream os = new ByteArrayOutputStream(frameSize);
        image.compressToJpeg(new Rect(0, 0, buffer.c(), buffer.a()), quality, os);

        buffer.b();
        return os.toByteArray();
    }

}
