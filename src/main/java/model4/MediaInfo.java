package model4;

import ko.n_2;

/**
 * Plain holder with public mutable fields; nothing here checks for null.
 */
public class MediaInfo {
    public String name;
    public n_2 metadata;
}
