/*
 * Holds a text together with an integer count.
 */
package app.model;

public class CountedText extends app.classroom.model.BaseModel {
    public int count;
    public String text;
}
