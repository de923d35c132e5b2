package ppt.animation;

import com.google.gson.JsonObject;

/**
 * Plain holder with public fields; both start as null until a caller assigns them.
 */
public class PageChangeRecord {
    public String docId;
    public JsonObject payload;
}
