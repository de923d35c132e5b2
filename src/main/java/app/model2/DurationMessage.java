package app.model2;

import lo.c_2;

/**
 * Both durations are ints, 0 when unset.
 */
public class DurationMessage extends BaseMessage {

  @c_2("duration")
  public int duration;

  @c_2("super_duration")
  public int superDuration;
}
