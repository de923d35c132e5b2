/*
 * Message giving a client platform from end_type, which getStyle returns unchanged through the
 * Styled interface.
 */
package app.model2;

import app.room.LiveConstants;
import com.google.gson.annotations.SerializedName;
import model2.Styled;

public class EndTypeMessage extends BaseMessage implements Styled {

  @SerializedName("end_type")
  public LiveConstants.ClientPlatform endType;

  @Override
  public LiveConstants.ClientPlatform getStyle() {
    return endType;
  }
}
