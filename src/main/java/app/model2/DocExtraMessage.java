package app.model2;

import app.classroom.model.PageScroll;
import lo.c_2;

/**
 * hasExtra is kept apart from extra and is not derived from whether extra is null.
 */
public class DocExtraMessage extends BaseMessage {

  @c_2("doc_id")
  public String docId;

  @c_2("extra")
  public PageScroll extra;

  public boolean hasExtra;

}
