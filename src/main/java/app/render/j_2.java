package app.render;

/**
 * What the native media player opens: the address, where to start and how.
 */
public class j_2 {
    /**
     * Address or local path.
     */
    public String a;
    /**
     * Start position, ms.
     */
    public int e;
    /**
     * End position, ms; 0 plays to the end.
     */
    public int f;
    /**
     * Media kind: 1 video on demand, 2 live.
     */
    public int g = 1;
    /**
     * Whether the source is encrypted.
     */
    public boolean l;
}
