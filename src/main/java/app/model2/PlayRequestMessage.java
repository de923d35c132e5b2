package app.model2;

import app.room.LiveConstants;
import lo.c_2;

public class PlayRequestMessage extends BaseMessage {

  /**
   * Wraps one Definition; the playDefinition field holding it has no annotation.
   */
  public static class PlayDefinition {
    public LiveConstants.Definition definition;
  }

  @c_2("play_user_id")
  public String playUserId;

  @c_2("user_number")
  public String userNumber;

  @c_2("link_type")
  public LiveConstants.TransportProtocol linkType;

  @c_2("session_id")
  public String sessionId;

  public PlayDefinition playDefinition;

  /**
   * isRetry starts false and streamLine starts as "master" unless set otherwise.
   */
  @c_2("is_retry")
  public boolean isRetry = false;

  @c_2("preferred_cdn")
  public String preferredCdn;

  public String streamLine = "master";
}
