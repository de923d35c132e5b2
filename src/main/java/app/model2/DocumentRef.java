package app.model2;

import app.classroom.model.Document;
import lo.c_2;

/**
 * Until assigned, doc is null, so readers must check it.
 */
public class DocumentRef extends BaseMessage {

    @c_2("doc")
    public Document doc;

}
