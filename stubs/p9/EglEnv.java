// Stand-in for the maker's WebRTC fork internals (p9): the shared EGL environment renderers draw with.
package p9;

public class EglEnv {

    /** A context renderers share. */
    public interface SharedContext {
    }
}
