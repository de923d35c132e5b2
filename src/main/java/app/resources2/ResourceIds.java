/*
 * Holds one style resource id constant inside a nested holder; neither class can be instantiated.
 */
package app.resources2;

public final class ResourceIds {
    private ResourceIds() {}

    public static final class Style {
        public static final int styleRes = 2131886112;

        private Style() {}
    }
}
