// Stand-in for the maker's WebRTC fork internals (q9): the audio device module interface.
package q9;

public interface a_2 {

    /** Releases the module. */
    void b();
}
