/*
 * User-joined message exposed through Checkpoint: getItem and getUser both return userInfo, and
 * isDone returns active.
 */
package app.model2;

import model2.Attachment;
import model2.Checkpoint;

public class UserInMessage extends BaseMessage implements Checkpoint {

  public UserMediaInfo userInfo;
  public boolean active;

  @Override
  public Attachment getItem() {
    return userInfo;
  }

  /**
   * The user who came in, the same object as getItem.
   */
  public UserMediaInfo getUser() {
    return userInfo;
  }

  @Override
  public String toString() {
    // Reads userInfo.userId, so userInfo must be set before this is called.
    return "[UserIn[userID:" + userInfo.userId + ", tm:" + timestamp + "]]";
  }

  @Override
  public boolean isDone() {
    return active;
  }
}
