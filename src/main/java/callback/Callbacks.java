package callback;

/**
 * Small callback types shared by the engines.
 */
public class Callbacks {

    /**
     * Receives the result of an asynchronous request; null stands for "no result".
     */
    public interface ResultCallback<T> {
        void onResult(T result);
    }
}
