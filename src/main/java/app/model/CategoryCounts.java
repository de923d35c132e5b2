/*
 * Holds the total, answered and correct counts for a category.
 */
package app.model;

public class CategoryCounts extends app.classroom.model.BaseModel {
    public int total;
    public int answered;
    public int correct;
}
