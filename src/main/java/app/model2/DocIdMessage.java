package app.model2;

import lo.c_2;

/**
 * Message that adds only a document id to the BaseMessage fields.
 */
public class DocIdMessage extends BaseMessage {
  @c_2("doc_id")
  public String docId;
}
