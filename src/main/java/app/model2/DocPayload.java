/*
 * Message carrying a single document object under the doc key.
 */
package app.model2;

import app.classroom.model.Document;
import com.google.gson.annotations.SerializedName;

public class DocPayload extends BaseMessage {

  @SerializedName("doc")
  public Document doc;

}
