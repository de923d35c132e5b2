/*
 * Callbacks for the start and end of an animated page change.
 */
package anim;

public interface AnimStateListener {

  void onStart();

  void onChangeEnd(AnimChangeModel pageModel);
}
