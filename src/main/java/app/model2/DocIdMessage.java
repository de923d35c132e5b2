/*
 * Message that names a single document by its doc_id.
 */
package app.model2;

import com.google.gson.annotations.SerializedName;

public class DocIdMessage extends BaseMessage {
  @SerializedName("doc_id")
  public String docId;
}
