/*
 * Wraps the JSON "list" array of subtitle styles for Gson.
 */
package model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SubtitleStyleList {
    @SerializedName("list")
    public List<SubtitleStyle> styles;
}
