/*
 * Callback for status and error messages, each tagged with an int kind.
 */
package app.event;

public interface StatusListener {
    int KIND_START = 1;
    int KIND_END = 2;

    void notifyStatus(int type, String message);

    void notifyError(int type, String message);
}
