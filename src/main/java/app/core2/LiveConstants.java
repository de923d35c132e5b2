/*
 * Shared log tags, a module version string, and the 30-second timeout that ClickStatsClient
 * applies to its HTTP client.
 */
package app.core2;

public class LiveConstants {
    public static final String logTag = "live-log";
    public static final String dualTeacherTag = "dual-teacher";
    public static final String moduleVersion = "0.6.0";
    public static final int timeoutSeconds = 30;
}
