/*
 * Single-method callback that CancelSignal.cancelAll invokes on each registered listener.
 */
package app.cancel;

public interface Cancelable {
   void cancel();
}
