/*
 * Compile-time build constants: application id, release build type, version name and code, flavor
 * values with flavor equal to flavorOne, and a logging switch.
 */
package app.core2;

public final class BuildInfo {
  public static final String applicationId = "com.baijiayun.livecore";
  public static final boolean debug = false;
  public static final String buildType = "release";
  public static final String versionName = "3.6.1";
  public static final int versionCode = 20220113;

  public static final int flavor  = 1;
  public static final int flavorZero  = 0;
  public static final int flavorOne  = 1;
  public static final int flavorFour  = 4;

  public static final boolean loggingEnabled = true;
}
