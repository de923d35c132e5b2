// Stand-in for the maker's WebRTC fork internals (p9): an EGL environment (b releases it, c gives the
// context other GL users share). No EGL display exists here; it keeps its context and state.
package p9;

public interface m1_2 {

    /** A context shared with renderers and codecs. */
    interface b_2 {
    }

    void b();

    b_2 c();
}
