package image.transcode;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.Options;

import com.bumptech.glide.load.engine.Resource;

/**
 * An interface for converting one type of resource to another.
 *
 * @param <Z> The type of the resource being passed in.
 * @param <R> The type of the resource being transcoded to.
 */
public interface Transcoder<Z, R> {

    /**
     * Convert the resource from its original type to its desired type.
     *
     * @param toTranscode The resource to transcode, never {@code null}.
     * @param options     The options to apply when transcoding.
     * @return A new resource containing the transcoded resource, or null if the given resource could
     * not be transcoded.
     */
    @Nullable
    Resource<R> transcode(@NonNull Resource<Z> toTranscode, @NonNull Options options);
}
