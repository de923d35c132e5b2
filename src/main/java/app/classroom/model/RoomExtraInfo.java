package app.classroom.model;

import java.util.List;

/**
 * The room's extra info from the HTTP API; items holds its entries.
 */
public class RoomExtraInfo extends BaseModel {
    public List<Object> items;
}
