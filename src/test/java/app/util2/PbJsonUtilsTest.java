/*
 * Parses a stream group whose first cdn entry has both a stale url and a Base64 enc_url, and whose
 * second entry has only a url. The decoded enc_url replaces the url, the encoded text is kept in
 * encodedUrl, and an entry without enc_url keeps its url.
 */
package app.util2;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import media.MediaInfo;

import org.junit.Test;

/** U6: a playback stream group's encoded addresses are decoded into the url the player and downloader read. */
public class PbJsonUtilsTest {

    @Test
    public void decodesStreamUrls() {
        String enc = Base64.getEncoder().encodeToString("https://cdn.live.test/v.mp4".getBytes(StandardCharsets.UTF_8));
        // The JSON key cdn_list fills the streams array, in order.
        MediaInfo.StreamGroup group = PbJsonUtils.fromJsonString(
                "{\"cdn_list\":[{\"url\":\"stale\",\"enc_url\":\"" + enc + "\"},{\"url\":\"https://cdn.live.test/plain.mp4\"}]}",
                MediaInfo.StreamGroup.class);
        assertEquals("https://cdn.live.test/v.mp4", group.streams[0].url);
        assertEquals(enc, group.streams[0].encodedUrl);
        assertEquals("https://cdn.live.test/plain.mp4", group.streams[1].url);
    }
}
