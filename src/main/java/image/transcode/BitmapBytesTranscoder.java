package image.transcode;

import android.graphics.Bitmap;

import g0.o0_2;
import g0.q0_2;

import java.io.ByteArrayOutputStream;

import ma.j_2;
import app.loader.t_2;
import buffer.b_2;

public class BitmapBytesTranscoder implements Transcoder<Bitmap, byte[]> {
    private final Bitmap.CompressFormat format;
    private final int quality;

    public BitmapBytesTranscoder() {
        // Defaults to JPEG at quality 100, the top of the 0 to 100 range that Bitmap.compress
        // accepts.
        this(Bitmap.CompressFormat.JPEG, 100);
    }

    public BitmapBytesTranscoder(@o0_2 Bitmap.CompressFormat format,int quality){
        this.format = format;
        this.quality = quality;
    }

    @q0_2
    @Override
    public t_2<byte[]> transcode(@o0_2 t_2<Bitmap> result, @o0_2 j_2 options) {
        ByteArrayOutputStream byteArrayOutputStream=new ByteArrayOutputStream();
        // The bitmap is fully written to the stream before b() is called on the input resource.
        // The returned bytes do not depend on that resource afterwards.
        result.get().compress(format,quality,byteArrayOutputStream);
        result.b();
        return new b_2(byteArrayOutputStream.toByteArray());
    }
}
