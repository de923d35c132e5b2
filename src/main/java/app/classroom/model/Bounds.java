/*
 * Four integer rectangle edges; nothing checks that left ≤ right or top ≤ bottom.
 */
package app.classroom.model;

public class Bounds extends BaseModel {
  public int left;
  public int top;
  public int right;
  public int bottom;
}
