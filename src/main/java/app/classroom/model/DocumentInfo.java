/*
 * Document reference from JSON: doc_id and the teaching mode, exposed through getters.
 */
package app.classroom.model;

import app.room.LiveConstants.TeachMode;
import com.google.gson.annotations.SerializedName;

public class DocumentInfo {
  @SerializedName("doc_id")
  public String docId;
  @SerializedName("mode")
  public TeachMode mode;

  public String getDocId() {
    return docId;
  }

  public TeachMode getMode() {
    return mode;
  }
}
