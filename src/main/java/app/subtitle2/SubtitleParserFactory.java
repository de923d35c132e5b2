/*
 * Maps an extension to a decoder: "vtt" gives a VttParser, and any other value gives null.
 */
package app.subtitle2;

import app.subtitle.SubtitleDecoder;

import vtt.VttParser;

public class SubtitleParserFactory {
    public static SubtitleDecoder createParser(String extension) {
        switch (extension) {
            case "vtt":
                return new VttParser();
        }
        return null;
    }
}
