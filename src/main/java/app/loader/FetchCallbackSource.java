package app.loader;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.data.DataFetcher;

/**
 * One step of a load: it looks for data in one place (here the resource disk cache) and starts a
 * fetcher that reports back through AudioConfig.
 */
public interface FetchCallbackSource {

    /**
     * Starts the next fetcher that can load the data; false when there is none left.
     */
    boolean startNext();

    /**
     * Cancels the fetcher started last, if any.
     */
    void cancel();

    /**
     * Receives the outcome of a started fetcher.
     */
    interface AudioConfig {

        /**
         * The data is ready. sourceKey names the source, attemptedKey the cache entry it came from.
         */
        void onFetchReady(Key sourceKey, @Nullable Object data, DataFetcher<?> fetcher,
                DataSource dataSource, Key attemptedKey);

        void onFetchFailed(Key attemptedKey, @NonNull Exception e, DataFetcher<?> fetcher,
                DataSource dataSource);
    }
}
