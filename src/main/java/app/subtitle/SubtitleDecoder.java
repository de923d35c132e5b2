/*
 * Turns an input stream into a Subtitle; reading may throw IOException.
 */
package app.subtitle;

import java.io.IOException;
import java.io.InputStream;

public interface SubtitleDecoder {

    Subtitle decode(InputStream inputStream) throws IOException;

}
