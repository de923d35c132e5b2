package app.model2;

import lo.c_2;

/**
 * Message carrying a ShareSourcesResult in its studentAuth field.
 */
public class StudentAuthMessage extends BaseMessage {

  @c_2("student_auth")
  public ShareSourcesResult studentAuth;

}
