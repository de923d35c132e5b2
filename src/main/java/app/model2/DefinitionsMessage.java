/*
 * Message carrying one page of stream definitions, with the page count and page index.
 */
package app.model2;

import app.room.LiveConstants;

import java.util.List;

public class DefinitionsMessage extends BaseMessage {
    public List<LiveConstants.Definition> definitions;

    public int pageCount;
    public int pageIndex;
}
