package app.model2;

import app.classroom.model.Document;
import lo.c_2;

/**
 * Message that carries one Document in its doc field.
 */
public class DocPayload extends BaseMessage {

  @c_2("doc")
  public Document doc;

}
