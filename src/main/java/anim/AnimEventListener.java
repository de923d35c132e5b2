package anim;

/**
 * onDocCount takes the document id as a String, while onSizeChange and onPageCount take an int id.
 */
public interface AnimEventListener {

  /**
   * 对应文档发生了宽高变化
   *
   * @param documentId 文档id
   * @param orientation orientation
   */
  void onSizeChange(int documentId, String orientation);

  /**
   * 某个文档总页数变化时的回调
   *
   * @param documentId 文档id
   * @param count      总页数
   */
  void onDocCount(String documentId, int count);

  /**
   * 某个文件的总页数
   *
   * @param documentId id
   * @param count      总页数
   */
  void onPageCount(int documentId, int count);

  /**
   * 对应文档翻页完成
   *
   * @param pageModel 翻页的model
   */
  void onPageChangeEnd(AnimChangeModel pageModel);

  /**
   * 对应文档步骤发生变化
   *
   * @param isStepChange 是否步骤变化
   */
  void onStepChange(boolean isStepChange);

  /**
   * 当前文件列表总页数变化
   *
   * @param maxPage     总页数
   * @param hasPrevPage 是否有上一页
   * @param hasNextPage 是否有下一页
   */
  void onMaxPageChange(int maxPage, boolean hasPrevPage, boolean hasNextPage);

  /**
   * 全量文档发送完毕
   */
  void onDocListDone();

}
