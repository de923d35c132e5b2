/*
 * Gson model of a single allow flag, with a no-argument constructor for parsing and one that sets
 * the flag directly.
 */
package app.model2;

import com.google.gson.annotations.SerializedName;

public class AllowState {
  @SerializedName("allow")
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
