/*
 * Callback that receives a list of subtitle Cue objects through onCues.
 */
package app.subtitle;

import com.baijiayun.videoplayer.subtitle.Cue;

import java.util.List;

public interface CueListener {
    void onCues(List<Cue> cues);
}
