package app.model2;

/**
 * The room server's notice that the class ends in the given number of seconds.
 */
public class ClassEndCountdown extends BaseMessage {

  public long seconds;
}
