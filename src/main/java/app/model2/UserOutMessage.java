package app.model2;

/**
 * Leave message; toString shows the inherited userId and timestamp.
 */
public class UserOutMessage extends BaseMessage {
  @Override
  public String toString() {
    return "[UserOut:[userID:" + userId + ", tm:" + timestamp + "]]";
  }
}
