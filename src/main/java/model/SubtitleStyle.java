/*
 * Subtitle appearance settings that Gson fills from snake_case JSON keys: font size and colour,
 * border and background colours, two transparency values and a roll interval.
 */
package model;

import com.google.gson.annotations.SerializedName;

public class SubtitleStyle {
    @SerializedName("font_size")
    public float fontSize;

    @SerializedName("font_color")
    public String fontColor;

    @SerializedName("font_transparency")
    public int fontTransparency;

    @SerializedName("border_color")
    public String borderColor;

    @SerializedName("bg_color")
    public String bgColor;

    @SerializedName("bg_transparency")
    public int bgTransparency;

    @SerializedName("roll_interval")
    public int rollInterval;

    public String fontName;
    public String fontPath;
}
