/*
 * Lets an object receive a callback of a given Callback subtype.
 */
package app.mvp;

public interface ItemCallback<T extends Callback> {

  void bindCallback(T callback);
}
