package image.transcode;

import g0.o0_2;
import g0.q0_2;

import ma.j_2;

import app.loader.t_2;

/**
 * An {@link Transcoder} that returns the original resource.
 *
 * @param <Z> The type of the data being transcoded.
 */

public class UnitTranscoder<Z> implements Transcoder<Z, Z> {
    /**
     * A single instance serves every type, because transcode keeps no state.
     */
    private static final UnitTranscoder<?> instance = new UnitTranscoder<>();

    @SuppressWarnings("unchecked")
    public static <Z> Transcoder<Z, Z> get() {
        // The cast holds because Z is only used to return the input unchanged.
        return (Transcoder<Z, Z>) instance;
    }

    @q0_2
    @Override
    public t_2<Z> transcode(@o0_2 t_2<Z> toTranscode, @o0_2 j_2 options) {
        // The input resource itself is returned, not a copy. The options are ignored.
        return toTranscode;
    }
}
