package app.subtitle;

/**
 * Argument checks for the subtitle helpers.
 */
public final class Assertions {

    private Assertions() {
    }

    /**
     * Throws IllegalArgumentException when expression is false.
     */
    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }
}
