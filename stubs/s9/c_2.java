// Stand-in for the maker's media SDK internals (s9): the holder of the media status listener type the
// room hands to its audio-video manager.
package s9;

public interface c_2 {

    /** Listener of media status changes. */
    interface f_2 {
    }
}
