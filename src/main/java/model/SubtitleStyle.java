package model;

import json.JsonKey;

/**
 * Fields with a JsonKey map to that key; fontName and fontPath carry no JsonKey annotation.
 */
public class SubtitleStyle {
    @JsonKey("font_size")
    public float fontSize;

    @JsonKey("font_color")
    public String fontColor;

    @JsonKey("font_transparency")
    public int fontTransparency;

    @JsonKey("border_color")
    public String borderColor;

    @JsonKey("bg_color")
    public String bgColor;

    @JsonKey("bg_transparency")
    public int bgTransparency;

    @JsonKey("roll_interval")
    public int rollInterval;

    public String fontName;
    public String fontPath;
}
