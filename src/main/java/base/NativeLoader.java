package base;

/**
 * Loads the native library of the Lorrazo engine once. Callers check isAvailable before any
 * native call; where the library cannot be loaded, the native engine is simply absent.
 */
public class NativeLoader {
    private static final String LIBRARY = "lorrazo_sdk";
    private static Boolean available;

    public static synchronized boolean isAvailable() {
        if (available == null) {
            try {
                System.loadLibrary(LIBRARY);
                available = Boolean.TRUE;
            } catch (UnsatisfiedLinkError | SecurityException e) {
                available = Boolean.FALSE;
            }
        }
        return available;
    }
}
