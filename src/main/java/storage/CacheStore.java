package storage;

/**
 * A source of values kept under keys, whose subscribers hear each value stored under their key
 * until they unsubscribe.
 */
public interface CacheStore {

    /**
     * callback hears every value of type stored under key from now on.
     */
    <T> void subscribe(Class<T> type, Callback<T> callback, String key);

    void unsubscribe(String key);

    interface Callback<T> {
        void onSuccess(T value);

        void onError(Exception exception);
    }
}
