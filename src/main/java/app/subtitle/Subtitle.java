/*
 * Contract for decoded subtitles: indexed event times, next-event lookup, and the cues for a time.
 */
package app.subtitle;

import com.baijiayun.videoplayer.subtitle.Cue;

import java.util.List;

public interface Subtitle {

    int getNextEventTimeIndex(long timeUs);

    int getEventTimeCount();

    List<Cue> getCues(long timeUs);

    long getEventTime(int index);

    long getLastEventTime();
}
