package image.transcode;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * Contains a set of available resource transcoders indexed by the classes the
 * transcoders register to convert between.
 */
public class TranscoderRegistry {
    /**
     * Entries are kept in registration order, and duplicates are kept too. Lookups take the first
     * match, so an earlier registration wins over a later one for the same pair.
     */
    private final List<TranscoderEntry<?, ?>> entries = new ArrayList<>();

    /**
     * If the first given {@link java.lang.Class} is assignable to the second, returns the shared
     * {@link UnitTranscoder}. If there is a transcoder registered for the given pair of classes,
     * returns that transcoder. Otherwise throws an exception.
     *
     * @param <Z> The type of the decoded data being transcoded from.
     * @param <R> The type of the resource data that will be transcoded to.
     * @throws IllegalArgumentException if no transcoder is available for the given classes.
     */
    @NonNull
    public synchronized <Z, R> Transcoder<Z, R> getTranscoder(@NonNull Class<Z> firstClass, @NonNull Class<R> secondClass) {
        // This identity case is checked before any entry. When the source type already is the
        // target type, the unit transcoder is returned even if a specific transcoder was
        // registered for that pair.
        if (secondClass.isAssignableFrom(firstClass)) {
            return (Transcoder<Z, R>) UnitTranscoder.get();
        } else {
            for (TranscoderEntry<?, ?> entry : entries) {
                // Matching is by assignability, not equality. For example, an entry registered for
                // Drawable to byte[] also serves BitmapDrawable to byte[].
                if (entry.handles(firstClass, secondClass)) {
                    return (Transcoder<Z, R>) entry.transcoder;
                }
            }
        }
        // Reached only when no entry matches.
        throw new IllegalArgumentException("No transcoder registered to transcode from " + firstClass + " to " + secondClass);
    }

    /**
     * Returns a list of classes that the first given class can be transcoded to.
     *
     * @param <Z>        The type of the decoded data that the transcoded data will be transcoded
     *                   from.
     * @param <R>        The type of the resource data that will be transcoded to.
     * @param firstClass The class to check for transcoders from.
     * @param secondClass The class to check for transcoders to.
     */
    @NonNull
    public synchronized <Z, R> List<Class<R>> getTranscodePaths(@NonNull Class<Z> firstClass, @NonNull Class<R> secondClass) {
        // A new list is built on every call.
        List<Class<R>> result = new ArrayList<>();
        if (secondClass.isAssignableFrom(firstClass)) {
            result.add(secondClass);
            return result;
        }
        // Each matching entry adds secondClass again, so the list holds one copy per match. An
        // empty list means there is no path.
        for (TranscoderEntry<?, ?> entry : entries) {
            if (entry.handles(firstClass, secondClass)) {
                result.add(secondClass);
            }
        }
        return result;
    }

    /**
     * Appended with no duplicate check. It only takes effect for pairs that no earlier entry
     * already handles.
     */
    public synchronized <Z, R> void register(@NonNull Class<Z> decodedClass, @NonNull Class<R> transcodedClass, @NonNull Transcoder<Z, R> transcoder) {
        entries.add(new TranscoderEntry<>(decodedClass, transcodedClass, transcoder));
    }

    public static final class TranscoderEntry<Z, R> {
        private final Class<Z> decodedClass;
        private final Class<R> resourceClass;
        public final Transcoder<Z, R> transcoder;

        public TranscoderEntry(@NonNull Class<Z> decodedClass, @NonNull Class<R> resourceClass, @NonNull Transcoder<Z, R> transcoder) {
            this.decodedClass = decodedClass;
            this.resourceClass = resourceClass;
            this.transcoder = transcoder;
        }

        public boolean handles(@NonNull Class<?> decodedClass, @NonNull Class<?> transcodedClass) {
            // The requested source must be the registered source or a subclass of it. The
            // registered result must be the requested target or a subclass of it.
            return this.decodedClass.isAssignableFrom(decodedClass) && transcodedClass.isAssignableFrom(resourceClass);
        }
    }
}
