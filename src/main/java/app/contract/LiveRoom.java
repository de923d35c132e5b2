package app.contract;

import app.base.MemberInfo;
import app.room.LiveConstants;

import java.util.List;

/**
 * Media state of a room's speaker: who speaks, whether audio and video are on, the definitions
 * on offer and the video size.
 */
public interface LiveRoom {

    MemberInfo getSpeaker();

    boolean isVideoOn();

    boolean isAudioOn();

    int getSkipRelease();

    List<LiveConstants.Definition> getDefinitions();

    int getVideoWidth();

    int getVideoHeight();
}
