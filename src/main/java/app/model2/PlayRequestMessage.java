/*
 * Request to play a user's stream: whose stream and its owner's name, the requester's number and
 * name, transport, session, definition, retry flag, preferred CDN and stream line.
 */
package app.model2;

import app.room.LiveConstants;
import com.google.gson.annotations.SerializedName;

public class PlayRequestMessage extends BaseMessage {

  public static class PlayDefinition {
    public LiveConstants.Definition definition;
  }

  @SerializedName("play_user_id")
  public String playUserId;

  @SerializedName("user_number")
  public String userNumber;

  @SerializedName("user_name")
  public String userName;

  @SerializedName("play_user_name")
  public String streamUserName;

  @SerializedName("link_type")
  public LiveConstants.TransportProtocol linkType;

  @SerializedName("session_id")
  public String sessionId;

  /**
   * No SerializedName, so Gson maps it by field name; it wraps a single Definition.
   */
  public PlayDefinition playDefinition;

  @SerializedName("is_retry")
  public boolean isRetry = false;

  @SerializedName("preferred_cdn")
  public String preferredCdn;

  /**
   * Stays "master" when the JSON omits it.
   */
  public String streamLine = "master";
}
