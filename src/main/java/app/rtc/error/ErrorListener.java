/*
 * Callback base whose single method receives an event label, a numeric error code and a reason.
 */
package app.rtc.error;

public abstract class ErrorListener {
    public abstract void onError(String event, int errorCode, String reason);
}
