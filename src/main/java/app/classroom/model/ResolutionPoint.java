/*
 * Integer x and y pair, set once by the constructor.
 */
package app.classroom.model;

public class ResolutionPoint extends BaseModel {
    public int x;
    public int y;

    public ResolutionPoint(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
