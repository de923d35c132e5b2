package app.model2;

import lo.c_2;

/**
 * Holds one allow flag; the no-argument constructor leaves it false.
 */
public class AllowState {
  @c_2("allow")
  public boolean allow;

  public AllowState() {
  }

  public boolean getAllow() {
    return allow;
  }

  public void setAllow(boolean allow) {
    this.allow = allow;
  }

  public AllowState(boolean allow) {
    this.allow = allow;
  }
}
