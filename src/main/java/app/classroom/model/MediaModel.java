package app.classroom.model;

import com.google.gson.JsonObject;

/**
 * Holds a single media field and nothing else.
 */
public class MediaModel extends BaseModel {

    public JsonObject media;

}
