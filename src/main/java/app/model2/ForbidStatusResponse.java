package app.model2;

/**
 * The chat-ban status of one user. A result without detail, or no result, means no ban.
 */
public class ForbidStatusResponse extends BaseMessage {

  public Result result;

  public static class Result {
    public Detail detail;
  }

  /**
   * duration is in seconds; 0 or below lifts the ban.
   */
  public static class Detail {
    public long duration;
  }
}
