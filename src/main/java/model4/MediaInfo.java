/*
 * Plain data holder pairing a media name with its JSON metadata.
 */
package model4;

import com.google.gson.JsonObject;

public class MediaInfo {
    public String name;
    public JsonObject metadata;
}
