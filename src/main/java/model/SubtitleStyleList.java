package model;

import json.JsonKey;

import java.util.List;

/**
 * Holds the subtitle styles that arrive under the "list" key.
 */
public class SubtitleStyleList {
    @JsonKey("list")
    public List<SubtitleStyle> styles;
}
