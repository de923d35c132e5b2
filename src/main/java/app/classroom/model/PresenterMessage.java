/*
 * Message naming the presenter by presenter_id.
 */
package app.classroom.model;

import app.model2.BaseMessage;
import com.google.gson.annotations.SerializedName;

public class PresenterMessage extends BaseMessage {
  @SerializedName("presenter_id") public String presenterId;
}
