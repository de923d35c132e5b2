/*
 * A time with a name and a url.
 */
package app.classroom.model;

public class TargetInfo {
    public long time;
    public String name, url;
}
