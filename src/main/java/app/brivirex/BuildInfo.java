/*
 * Compile-time constants for this build: application id, release build type, debug off and version
 * name.
 */
package app.brivirex;

public final class BuildInfo {
    public static final String APPLICATION_ID = "com.baijiayun.bjyrtcengine";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String VERSION_NAME = "2.2.0";
}
