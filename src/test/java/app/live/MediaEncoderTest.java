/*
 * Registers an AVC encoder with Robolectric's codec list and a shadow codec whose output is a copy
 * of its input. It then runs MediaEncoder through configure, create, start, encode and stop. The
 * encoder must choose the semi-planar YUV420 colour format, return the picture as its first
 * encoded frame, and produce nothing after stop.
 */
package app.live;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.media.MediaCodecInfo.CodecCapabilities;
import android.media.MediaFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;

import java.util.ArrayList;
import java.util.List;

/** The recording engine's H.264 encoder over the platform's codec (Robolectric's). */
@RunWith(RobolectricTestRunner.class)
public class MediaEncoderTest {

    /**
     * C12: the video encoder picks the listed AVC encoder and its highest YUV420 colour format, and hands each
     * encoded frame of a YUV420 picture to its listener until stopped.
     */
    @Test
    public void encodesVideoFramesWithTheListedEncoder() {
        // Advertises three colour formats: planar YUV420, semi-planar YUV420 and 32-bit ARGB. ARGB
        // is not YUV420, so only the first two are candidates.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("avc.encoder").setIsEncoder(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(MediaFormat.createVideoFormat("video/avc", 16, 16)).setIsEncoder(true)
                        .setColorFormats(new int[]{CodecCapabilities.COLOR_FormatYUV420Planar,
                                CodecCapabilities.COLOR_FormatYUV420SemiPlanar, CodecCapabilities.COLOR_Format32bitARGB8888})
                        .build()).build());
        // Buffers of 384 bytes fit one 16×16 YUV420 picture: 256 luma bytes plus 128 chroma bytes.
        // The lambda copies input to output, so each frame comes back unchanged.
        ShadowMediaCodec.addEncoder("video/avc", new ShadowMediaCodec.CodecConfig(384, 384,
                (in, out) -> out.put(in)));
        List<byte[]> frames = new ArrayList<>();
        MediaEncoder encoder = new MediaEncoder(MediaEncoder.TYPE_VIDEO);
        // List.add always returns true, so the listener always reports 0 to the encoder.
        encoder.setVideoListener((data, pts) -> frames.add(data) ? 0 : 1);
        // Configures a 16×16 picture with the other three arguments 15, 500 and 2; a return of 0
        // means success.
        assertEquals(0, encoder.configureVideo(16, 16, 15, 500, 2));
        // COLOR_FormatYUV420SemiPlanar has a higher value than COLOR_FormatYUV420Planar, so it is
        // the one chosen.
        assertEquals(CodecCapabilities.COLOR_FormatYUV420SemiPlanar, encoder.format.getInteger(MediaFormat.KEY_COLOR_FORMAT));
        assertEquals(0, encoder.createCodec());
        assertEquals(0, encoder.start());
        byte[] picture = new byte[384];
        // A non-zero first byte makes the returned frame distinguishable from an empty buffer.
        picture[0] = 7;
        // Output may lag input, so encoding is tried up to three times until a frame arrives.
        for (int i = 0; i < 3 && frames.isEmpty(); i++) {
            encoder.encodeVideo(picture, 40_000);
        }
        assertArrayEquals(picture, frames.get(0));
        assertEquals(0, encoder.stop());
        int encoded = frames.size();
        // After stop, a further picture must not reach the listener.
        encoder.encodeVideo(picture, 80_000);
        assertEquals(encoded, frames.size());
        encoder.releaseCodec();
    }
}
