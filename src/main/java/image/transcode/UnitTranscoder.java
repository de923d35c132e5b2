package image.transcode;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.Options;

import com.bumptech.glide.load.engine.Resource;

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

    @Nullable
    @Override
    public Resource<Z> transcode(@NonNull Resource<Z> toTranscode, @NonNull Options options) {
        // The input resource itself is returned, not a copy. The options are ignored.
        return toTranscode;
    }
}
