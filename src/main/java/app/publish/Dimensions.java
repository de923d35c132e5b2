package app.publish;

/**
 * Both start at -1, so an unset size differs from 0.
 */
public class Dimensions {
    public int width = -1;
    public int height = -1;
}
