package image.transcode;

import g0.o0_2;
import g0.q0_2;

import java.nio.ByteBuffer;

import bb.c_2;
import ma.j_2;
import app.loader.t_2;
import buffer.b_2;

/**
 * An {@link Transcoder} that converts {@link c_2}s into byte arrays.
 */
public class GifDrawableBytesTranscoder implements Transcoder<c_2, byte[]> {

    @q0_2
    @Override
    public t_2<byte[]> transcode(@o0_2 t_2<c_2> toTranscode, @o0_2 j_2 options) {
        c_2 gifData = toTranscode.get();
        // The output comes only from the buffer returned by f(). The options are ignored.
        ByteBuffer byteBuffer = gifData.f();
        return new b_2(kb.a_2.d(byteBuffer));
    }
}
