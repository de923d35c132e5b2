package app.model2;

import lo.c_2;

/**
 * Carries only the inherited BaseMessage state plus duration, which stays 0 when never assigned.
 */
public class ClipDuration extends BaseMessage {

    @c_2("duration")
    public int duration;

}
