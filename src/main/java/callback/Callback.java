package callback;

/**
 * Receives a text result, such as a batch of statistics to upload.
 */
public interface Callback {
    void onResult(String result);
}
