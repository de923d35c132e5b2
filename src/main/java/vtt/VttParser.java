/*
 * Turns a UTF-8 WebVTT stream into a Subtitle of timed text cues. decode checks the header, then
 * walks the lines: a cue's timing matches TIMING either on the first line of a block or on the
 * line after an id line. The cue's text lines run until a blank line; tags are stripped from each
 * line and entities unescaped. The collected VttCue list goes to VttSubtitle, which builds sorted
 * event times and answers time queries by scanning the cues. The parser keeps no state between
 * decode calls.
 */
package vtt;

import android.text.TextUtils;

import app.subtitle.Subtitle;
import app.subtitle.SubtitleDecoder;
import app.subtitle.SubtitleUtil;

import com.baijiayun.videoplayer.subtitle.Cue;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads a WebVTT file: after the "WEBVTT" header, blocks separated by blank lines; a cue block is
 * an optional id line, a timing line "00:01.000 --> 00:04.000" (settings after it are ignored)
 * and its text lines. NOTE, STYLE and REGION blocks are skipped and tags such as &lt;b&gt; are
 * removed from the text.
 */
public class VttParser implements SubtitleDecoder {

    /**
     * Groups 1 and 2 take the start and end tokens up to whitespace; any cue settings after the
     * end time fall into the trailing .* and are dropped.
     */
    private static final Pattern TIMING = Pattern.compile(
            "^(\\S+)\\s+-->\\s+(\\S+).*$");
    /**
     * Matches from '<' to the first '>', so "<c.red>hi</c>" becomes "hi".
     */
    private static final Pattern TAG = Pattern.compile("<[^>]*>");

    @Override
    public Subtitle decode(InputStream inputStream) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, Charset.forName("UTF-8")));
        try {
            String header = reader.readLine();
            // A UTF-8 byte order mark may come before the header.
            if (header != null && header.startsWith("\uFEFF")) {
                header = header.substring(1);
            }
            // A null header means the stream was empty.
            if (header == null || !header.startsWith("WEBVTT")) {
                throw new IOException("Not a WebVTT file: " + header);
            }
            List<VttCue> cues = new ArrayList<>();
            String line;
            while ((line = reader.readLine()) != null) {
                Matcher matcher = TIMING.matcher(line);
                if (!matcher.matches()) {
                    // An id line: the timing follows on the next line.
                    String next = TextUtils.isEmpty(line.trim()) ? null : reader.readLine();
                    if (next == null) {
                        continue;
                    }
                    matcher = TIMING.matcher(next);
                    if (!matcher.matches()) {
                        // Neither line was a timing, so the whole block is consumed up to the next
                        // blank line; this is how NOTE, STYLE and REGION blocks are skipped.
                        skipBlock(reader, next);
                        continue;
                    }
                }
                long startUs = parseTimestampUs(matcher.group(1));
                long endUs = parseTimestampUs(matcher.group(2));
                StringBuilder text = new StringBuilder();
                // Text ends at a blank line or at end of stream; a cue with no text lines still
                // gets an empty Cue.
                while ((line = reader.readLine()) != null && !TextUtils.isEmpty(line.trim())) {
                    if (text.length() > 0) {
                        text.append('\n');
                    }
                    text.append(TAG.matcher(line).replaceAll("").trim());
                }
                // Unescaping runs after tag removal, so an escaped "&lt;b&gt;" survives as literal
                // text instead of being stripped.
                cues.add(new VttCue(startUs, endUs, new Cue(unescape(text.toString()))));
            }
            return new VttSubtitle(cues);
        } finally {
            // Closing the BufferedReader also closes the wrapped InputStream.
            reader.close();
        }
    }

    private static void skipBlock(BufferedReader reader, String line) throws IOException {
        while (line != null && !TextUtils.isEmpty(line.trim())) {
            line = reader.readLine();
        }
    }

    /**
     * "hh:mm:ss.ttt" or "mm:ss.ttt" to microseconds.
     */
    static long parseTimestampUs(String timestamp) throws IOException {
        try {
            String[] parts = SubtitleUtil.splitWithLimit(timestamp, "\\.");
            long value = 0;
            for (String group : SubtitleUtil.splitNoLimit(parts[0], ":")) {
                value = value * 60 + Long.parseLong(group);
            }
            value *= 1000;
            if (parts.length == 2) {
                value += Long.parseLong(parts[1]);
            }
            return value * 1000;
        } catch (NumberFormatException e) {
            throw new IOException("Bad WebVTT timestamp: " + timestamp, e);
        }
    }

    private static String unescape(String text) {
        // "&amp;" is replaced last so "&amp;lt;" yields "&lt;" rather than "<".
        return text.replace("&lt;", "<").replace("&gt;", ">").replace("&nbsp;", " ").replace("&amp;", "&");
    }

    private static final class VttCue {
        final long startUs;
        final long endUs;
        final Cue cue;

        VttCue(long startUs, long endUs, Cue cue) {
            this.startUs = startUs;
            this.endUs = endUs;
            this.cue = cue;
        }
    }

    /**
     * The cues of one file, with the sorted start and end times of all cues as its event times.
     */
    private static final class VttSubtitle implements Subtitle {
        private final List<VttCue> cues;
        private final long[] eventTimesUs;

        VttSubtitle(List<VttCue> cues) {
            this.cues = cues;
            // Holds two entries per cue; equal times from adjacent cues stay as duplicates.
            long[] times = new long[cues.size() * 2];
            for (int i = 0; i < cues.size(); i++) {
                times[i * 2] = cues.get(i).startUs;
                times[i * 2 + 1] = cues.get(i).endUs;
            }
            Arrays.sort(times);
            this.eventTimesUs = times;
        }

        @Override
        public int getNextEventTimeIndex(long timeUs) {
            int index = SubtitleUtil.binarySearchLong(eventTimesUs, timeUs, false, false);
            // An index past the end means no event lies after timeUs, reported as -1.
            return index < eventTimesUs.length ? index : -1;
        }

        @Override
        public int getEventTimeCount() {
            return eventTimesUs.length;
        }

        @Override
        public List<Cue> getCues(long timeUs) {
            List<Cue> list = null;
            for (VttCue cue : cues) {
                // Start is inclusive and end exclusive, so at a shared boundary only the later cue
                // shows; overlapping cues are all returned in file order.
                if (cue.startUs <= timeUs && timeUs < cue.endUs) {
                    if (list == null) {
                        list = new ArrayList<>();
                    }
                    list.add(cue.cue);
                }
            }
            return list == null ? Collections.<Cue>emptyList() : list;
        }

        @Override
        public long getEventTime(int index) {
            return eventTimesUs[index];
        }

        @Override
        public long getLastEventTime() {
            // A file with no cues reports 0.
            return eventTimesUs.length == 0 ? 0 : eventTimesUs[eventTimesUs.length - 1];
        }
    }
}
