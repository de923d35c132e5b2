package app.model2;

import app.classroom.model.ChatServer;
import app.room.LiveConstants;
import com.google.gson.annotations.SerializedName;

/**
 * streamInfo, publishServer and streamIndex have no annotation, unlike the other fields.
 */
public class PlayStreamMessage extends BaseMessage {

  @SerializedName("play_user_id")
  public String playUserId;

  @SerializedName("link_type")
  public LiveConstants.TransportProtocol linkType;

  @SerializedName("session_id")
  public String sessionId;

  public StreamPair streamInfo;

  public ChatServer publishServer;

  public int streamIndex;

  /**
   * 0 when the subscription was granted; any other value means no stream is sent.
   */
  public int code;

  /**
   * Pairs a CDN name with its URL.
   */
  public static class StreamPair {

    public String cdnName;
    public String cdnUrl;
  }
}
