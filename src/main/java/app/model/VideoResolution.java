/*
 * A video width and height; the constructor takes height first, then width.
 */
package app.model;

public class VideoResolution extends app.classroom.model.BaseModel {
    public int width;
    public int height;

    public VideoResolution(int height, int width) {
        this.width = width;
        this.height = height;
    }
}
