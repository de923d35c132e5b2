/*
 * Adds a nested extra object holding free text to a user id.
 */
package app.classroom.model;

public class ExtraModel extends UserIdModel {

    public ExtraInfo extra;

    public static class ExtraInfo {
        public String text;
    }
}
