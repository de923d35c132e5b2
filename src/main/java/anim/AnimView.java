/*
 * A presenter uses these callbacks to send replies to the courseware view and to report document,
 * page, step and size events to it.
 */
package anim;

public interface AnimView {

  void sendMessage(String msg);

  void onDocListDone();

  void onDocCount(String docId, int count);

  void onPageChangeEnd(AnimChangeModel pageModel);

  void onStepChange(boolean isStepChange);

  void onSizeChange(int width, int height, boolean useRelativePage);

  void onMaxPageChange(int maxPage, boolean hasPrevPage, boolean hasNextPage);
}
