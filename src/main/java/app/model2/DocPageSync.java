package app.model2;

import app.classroom.model.Document;
import lo.c_2;

import java.util.List;

/**
 * Page sync for one document; pageId, step and page default to 0 when unset.
 */
public class DocPageSync extends BaseMessage {

  @c_2("page_id")
  public int pageId;

  @c_2("original_class_id")
  public String originalClassId;

  @c_2("doc_id")
  public String docId;

  @c_2("step")
  public int step;

  @c_2("page")
  public int page;

  @c_2("doc_list")
  public List<Document> docList;
}
