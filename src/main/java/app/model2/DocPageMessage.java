package app.model2;

import lo.c_2;

/**
 * Page id and document id; pageId is 0 when unset.
 */
public class DocPageMessage extends BaseMessage {

  @c_2("page_id")
  public int pageId;

  @c_2("doc_id")
  public String docId;
}
