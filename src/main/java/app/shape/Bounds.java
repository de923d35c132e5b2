/*
 * Plain edge holder passed to drawWithBounds; the shapes here ignore it.
 */
package app.shape;

public class Bounds {
    public float left;
    public float top;
    public float right;
    public float bottom;
}
