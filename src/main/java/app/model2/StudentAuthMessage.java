/*
 * Message carrying student share permissions as a ShareSourcesResult.
 */
package app.model2;

import com.google.gson.annotations.SerializedName;

public class StudentAuthMessage extends BaseMessage {

  @SerializedName("student_auth")
  public ShareSourcesResult studentAuth;

}
