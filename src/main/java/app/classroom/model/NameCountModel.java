/*
 * Pairs a name with a count, both read from the payload.
 */
package app.classroom.model;

public class NameCountModel extends BaseModel {
    public String name;
    public int count;
}
