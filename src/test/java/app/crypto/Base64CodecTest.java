/*
 * Checks Base64 in both directions against java.util.Base64. A UTF-8 URL with a non-ASCII
 * character is encoded with the standard codec and must come back intact through VideoUrlDecoder.
 * Every prefix of a five-byte array is encoded by Base64Codec and must match the standard text,
 * then decoded back to the same bytes. Malformed input must give null from the codec and an empty
 * string from the URL decoder.
 */
package app.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import crypto.VideoUrlDecoder;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** U8: stream addresses travel as Base64; both directions agree with the standard codec. */
@RunWith(RobolectricTestRunner.class)
public class Base64CodecTest {

    @Test
    public void encodesAndDecodesBothWays() {
        // The 'é' takes two bytes in UTF-8, so the decoder has to rebuild a multi-byte character,
        // not just ASCII.
        String url = "https://cdn.live.test/v/1.mp4?k=é";
        assertEquals(url, VideoUrlDecoder.decodeVideoUrl(Base64.getEncoder().encodeToString(url.getBytes(StandardCharsets.UTF_8))));
        // 0xFB and 0xFF put the top index values into the output, so the '+' and '/' characters of
        // the standard alphabet get checked. 0x00, 0x7F and 0x80 test the edges of the sign bit.
        byte[] data = {(byte) 0xFB, (byte) 0xFF, 0x00, 0x7F, (byte) 0x80};
        // n runs from 0 to 5 inclusive. That covers the empty array, and lengths with remainders
        // 0, 1 and 2 mod 3, so no padding, "==" and "=" all appear.
        for (int n = 0; n <= data.length; n++) {
            byte[] part = java.util.Arrays.copyOf(data, n);
            String standard = Base64.getEncoder().encodeToString(part);
            assertEquals(standard, Base64Codec.encode(part));
            assertArrayEquals(part, Base64Codec.decode(standard));
        }
        // Leading, trailing and embedded whitespace is skipped: " YW\nI= " decodes as "YWI=",
        // which is the two bytes 'a' and 'b'.
        assertArrayEquals(new byte[] {'a', 'b'}, Base64Codec.decode(" YW\nI= "));
        // Three characters cannot be a whole four-character group, so the codec rejects the input
        // instead of decoding part of it.
        assertNull(Base64Codec.decode("YWJ"));
        assertNull(Base64Codec.decode("Y*Ji"));
        // Where the codec returns null, the URL decoder gives an empty string instead.
        assertEquals("", VideoUrlDecoder.decodeVideoUrl("Y*Ji"));
    }
}
