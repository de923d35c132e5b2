package app.classroom.model;

import com.google.gson.JsonObject;

/**
 * Holds a message's raw JSON object in its single data field and nothing else.
 */
public class MediaModel extends BaseModel {

    public JsonObject data;

}
