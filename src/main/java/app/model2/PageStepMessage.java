package app.model2;

import lo.c_2;

/**
 * Same page fields as DocPageSync, without originalClassId or docList.
 */
public class PageStepMessage extends BaseMessage {

  @c_2("page_id")
  public int pageId;

  @c_2("doc_id")
  public String docId;

  @c_2("step")
  public int step;

  @c_2("page")
  public int page;
}
