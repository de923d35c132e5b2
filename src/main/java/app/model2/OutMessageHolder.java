package app.model2;

/**
 * A speaker message this client sends or relays: action 0 opens the user's media and 1 closes
 * it.
 */
public class OutMessageHolder extends SpeakerMessage {

  public int action;

  /**
   * A speak request counts as accepted when its speak state is 0, the state isEnabled reports.
   */
  public boolean isAccepted() {
    return isEnabled();
  }
}
