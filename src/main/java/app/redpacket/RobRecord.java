package app.redpacket;

/**
 * One falling red packet of the rain. The view moves it and hands it to the click listener when it
 * is tapped; the presenter marks it clicked, then finished with the score the server granted.
 */
public class RobRecord {
    /**
     * Left edge and top edge on the rain view, in pixels.
     */
    public float x;
    public float y;
    /**
     * Falling speed in pixels per second.
     */
    public float speed;
    public int width;
    public int height;

    /**
     * Set when the packet was tapped and a rob request went out.
     */
    public boolean clicked;
    /**
     * Set when the rob request has been answered; score then holds the amount won.
     */
    public boolean finished;
    public int score;
    /**
     * When the result began to show, in ms; 0 before, and -1 for an expired packet whose result is
     * not shown.
     */
    public long resultTime;

    public RobRecord(float x, float y, float speed, int width, int height) {
        this.x = x;
        this.y = y;
        this.speed = speed;
        this.width = width;
        this.height = height;
    }

    /**
     * Whether the point lies on the packet.
     */
    public boolean contains(float px, float py) {
        return px >= x && px <= x + width && py >= y && py <= y + height;
    }
}
