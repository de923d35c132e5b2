/*
 * Receives a dialog's show, cancel and dismiss events, and a ChatMessage result.
 */
package app.mvp;

public interface Callback {

  void onCancel();

  void onResult(ChatMessage data);

  void onShow();

  void onDismiss();

}
