package app.room;

import app.chat2.DocumentHost;

/**
 * What the answer list loads through: the room whose answer store it shows, and the request for
 * the answers again (the list's retry).
 */
public interface Request {

    DocumentHost getRepository();

    /**
     * Asks the room for the answer list; true refreshes it from the start.
     */
    void requestData(boolean refresh);
}
