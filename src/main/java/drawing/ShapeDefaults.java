/*
 * Shared fallback constants: default width and height 10, value "0".
 */
package drawing;

public class ShapeDefaults {
    public static final int DEFAULT_WIDTH = 10;
    public static final int DEFAULT_HEIGHT = 10;
    public static final String DEFAULT_VALUE = "0";
}
